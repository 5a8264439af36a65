package com.ql.tool;

public final class R {
    public static final class anim {
        public static final int dialog_enter=2130968589;
        public static final int dialog_exit=2130968590;
    }
    public static final class array {
        public static final int google_colors=2131492864;
    }
    public static final class attr {
        public static final int layoutManager=2130771968;
        public static final int spanCount=2130771969;
        public static final int reverseLayout=2130771970;
        public static final int stackFromEnd=2130771971;
    }
    public static final class color {
        public static final int black1=2131230810;
        public static final int black2=2131230811;
        public static final int blackAlpha=2131230812;
        public static final int blackAlpha2=2131230813;
        public static final int blackAlpha3=2131230814;
        public static final int blackAlpha4=2131230815;
        public static final int blue1=2131230822;
        public static final int blue1_translucence=2131230833;
        public static final int blue2=2131230823;
        public static final int blue2_translucence=2131230834;
        public static final int blue3=2131230824;
        public static final int blue3_translucence=2131230835;
        public static final int blue4=2131230825;
        public static final int blue5=2131230826;
        public static final int blue6=2131230829;
        public static final int blue60=2131230827;
        public static final int blue61=2131230828;
        public static final int blue7=2131230830;
        public static final int blue8=2131230831;
        public static final int blue_light=2131230832;
        public static final int google_blue=2131230853;
        public static final int google_green=2131230855;
        public static final int google_red=2131230852;
        public static final int google_yellow=2131230854;
        public static final int gray=2131230841;
        public static final int gray2=2131230844;
        public static final int gray20=2131230842;
        public static final int gray21=2131230843;
        public static final int gray3=2131230845;
        public static final int gray4=2131230846;
        public static final int gray5=2131230847;
        public static final int gray_blue=2131230851;
        public static final int gray_menu_press=2131230850;
        public static final int gray_menu_press0=2131230849;
        public static final int gray_translucence=2131230848;
        public static final int green=2131230819;
        public static final int green0=2131230820;
        public static final int green_translucence=2131230821;
        public static final int light=2131230808;
        public static final int light_translucence=2131230809;
        public static final int none=2131230802;
        public static final int purple=2131230838;
        public static final int purple0=2131230837;
        public static final int purple2=2131230839;
        public static final int purple_translucence=2131230840;
        public static final int red=2131230816;
        public static final int red1=2131230817;
        public static final int redAlpha=2131230818;
        public static final int white=2131230803;
        public static final int white2=2131230805;
        public static final int white20=2131230804;
        public static final int white3=2131230806;
        public static final int whiteAlpha=2131230807;
        public static final int yellow=2131230836;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131034184;
        public static final int activity_vertical_margin=2131034185;
        public static final int item_touch_helper_max_drag_scroll_per_frame=2131034112;
        public static final int item_touch_helper_swipe_escape_max_velocity=2131034114;
        public static final int item_touch_helper_swipe_escape_velocity=2131034113;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837605;
    }
    public static final class id {
        public static final int action_settings=2131099839;
        public static final int item_touch_helper_previous_elevation=2131099648;
    }
    public static final class layout {
        public static final int color_test=2130903069;
    }
    public static final class menu {
        public static final int main=2131558401;
    }
    public static final class string {
        public static final int action_settings=2131361812;
        public static final int app_name=2131361810;
        public static final int hello_world=2131361811;
    }
    public static final class style {
        public static final int AppBaseTheme=2131427620;
        public static final int AppTheme=2131427629;
        public static final int dialogInOutStyle=2131427631;
        public static final int dialogInStyle=2131427632;
        public static final int nulFrameDialog=2131427630;
    }
    public static final class styleable {
        public static final int[] RecyclerView = {
                16842948, 2130771968, 2130771969, 2130771970,
                2130771971
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
