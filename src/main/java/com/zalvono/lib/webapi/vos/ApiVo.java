/*
 * Plain fields that Api's ApiVo constructor copies into an Api.
 */
package com.zalvono.lib.webapi.vos;

/**
 * One API of the SYNO.API.Info answer.
 */
public class ApiVo {
    public String path;
    public int minVersion;
    public int maxVersion;
}
