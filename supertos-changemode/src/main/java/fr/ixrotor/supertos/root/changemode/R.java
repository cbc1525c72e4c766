package fr.ixrotor.supertos.root.changemode;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int oneplus = 2130837505;
    }

    public static final class id {
        public static final int CheckBox1 = 2131230727;
        public static final int TextHide = 2131230733;
        public static final int ToogleHide = 2131230732;
        public static final int action_settings = 2131230735;
        public static final int buttonAProposDe = 2131230726;
        public static final int buttonBootloader = 2131230736;
        public static final int buttonDownload = 2131230725;
        public static final int buttonInstall = 2131230722;
        public static final int buttonQuitter = 2131230724;
        public static final int buttonRecovery = 2131230737;
        public static final int buttonSafeMode = 2131230738;
        public static final int buttonZygote = 2131230739;
        public static final int editText = 2131230723;
        public static final int imageone = 2131230720;
        public static final int menu_faq = 2131230731;
        public static final int monitored_switch = 2131230730;
        public static final int pager = 2131230734;
        public static final int textView1 = 2131230721;
        public static final int textView2 = 2131230729;
        public static final int toggleButton = 2131230728;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int activity_mainn = 2130903041;
        public static final int menu = 2130903042;
        public static final int prop = 2130903043;
    }

    public static final class menu {
        public static final int main = 2131165184;
    }

    public static final class string {
        public static final int aProposDe = 2131034117;
        public static final int action_settings = 2131034113;
        public static final int app_name = 2131034112;
        public static final int buttonBootloader = 2131034126;
        public static final int buttonDownload = 2131034127;
        public static final int buttonInstall = 2131034115;
        public static final int buttonRecovery = 2131034128;
        public static final int buttonSafeMode = 2131034129;
        public static final int buttonZygote = 2131034130;
        public static final int information = 2131034114;
        public static final int messageNoRoot = 2131034119;
        public static final int msgProp = 2131034125;
        public static final int msgfaq = 2131034122;
        public static final int msginstall = 2131034123;
        public static final int quitter = 2131034116;
        public static final int titreNoRoot = 2131034118;
        public static final int titreVersion = 2131034120;
        public static final int titrefaq = 2131034124;
        public static final int titreinstall = 2131034121;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
