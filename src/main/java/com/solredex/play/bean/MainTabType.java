package com.solredex.play.bean;

/**
 * The five bottom tabs of the main screen. The type value is the tab index MainActivity.switchTab
 * takes; the type name is the constant name, which the fragments compare with name().
 */
public enum MainTabType {
    HOME(0), GAME(1), APP(2), VIDEO(3), FUN(4);

    private int typeValue;

    MainTabType(int typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeName() {
        return name();
    }

    public int getTypeValue() {
        return typeValue;
    }
}
