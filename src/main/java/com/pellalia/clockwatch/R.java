package com.pellalia.clockwatch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f040000;
        public static final int foreground=0x7f040001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int icon1=0x7f020001;
        public static final int mygradient=0x7f020002;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070000;
        public static final int about=0x7f070001;
        public static final int chooseTime=0x7f070002;
        public static final int tvClockNameCaption=0x7f070003;
        public static final int etClockName=0x7f070004;
        public static final int tpSelectTime=0x7f070005;
        public static final int btnSaveTime=0x7f070006;
        public static final int btnCancel=0x7f070007;
        public static final int seeTimes=0x7f070008;
        public static final int clockName=0x7f070009;
        public static final int clockTime=0x7f07000a;
        public static final int test2=0x7f07000b;
        public static final int currentTime_clock=0x7f07000c;
        public static final int divider=0x7f07000d;
        public static final int list=0x7f07000e;
        public static final int deleteClock=0x7f07000f;
        public static final int resetClock=0x7f070010;
        public static final int editClock=0x7f070011;
        public static final int addClock=0x7f070012;
        public static final int refreshClock=0x7f070013;
        public static final int aboutClockWach=0x7f070014;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int clock_add=0x7f030001;
        public static final int clock_item=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class menu {
        public static final int clockcontext=0x7f060000;
        public static final int menu=0x7f060001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int app_desc=0x7f050001;
        public static final int empty=0x7f050002;
        public static final int manageClocks=0x7f050003;
        public static final int addClock=0x7f050004;
        public static final int deleteClock=0x7f050005;
        public static final int resetClock=0x7f050006;
        public static final int editClock=0x7f050007;
        public static final int setTime=0x7f050008;
        public static final int cancel=0x7f050009;
        public static final int clockNameCaption=0x7f05000a;
        public static final int refreshClocks=0x7f05000b;
        public static final int about=0x7f05000c;
        public static final int aboutMenu=0x7f05000d;
        public static final int close=0x7f05000e;
    }
}
