/*
 * A label built either from plain values or from the server's LabelVo. For the VO path, the hex
 * color strings are turned into RGB ints through LabelColor.parseColor. The fields are set only in
 * the constructor and read through getters.
 */
package com.zalvono.dsmail.model.data;

import com.zalvono.dsmail.net.vos.member.LabelVo;

/**
 * A label the user tags threads with: id, name, colors (RGB ints) and unread thread count.
 */
public class Label {
    private int mId;
    private String mName;
    private int mFgColor;
    private int mBgColor;
    private int mUnreadCount;

    public Label(int id, String name, int fgColor, int bgColor, int unreadCount) {
        mId = id;
        mName = name;
        mFgColor = fgColor;
        mBgColor = bgColor;
        mUnreadCount = unreadCount;
    }

    public Label(LabelVo labelVo) {
        // Each color string goes through parseColor: "#336699" becomes 0x336699 and "" becomes 0.
        // A string that is not hex throws NumberFormatException, and a null one throws when
        // startsWith is called.
        this(labelVo.getId(), labelVo.getName(), LabelColor.parseColor(labelVo.getTextColor()),
                LabelColor.parseColor(labelVo.getBackgroundColor()), labelVo.getUnreadCount());
    }

    /**
     * Same as the constructor, in a form usable as a method reference such as Label::fromVo.
     */
    public static Label fromVo(LabelVo labelVo) {
        return new Label(labelVo);
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getFgColor() {
        return mFgColor;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }
}
