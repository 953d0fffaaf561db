/*
 * Pairs label ids to add with label ids to remove.
 */
package com.zalvono.dsmail.model.datachanged

class ThreadLabelChangedInfo (val toBeAddedLabelIdList: MutableList<Int>, val toBeRemovedLabelIdList: MutableList<Int>)
