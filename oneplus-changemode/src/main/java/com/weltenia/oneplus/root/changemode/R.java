package com.weltenia.oneplus.root.changemode;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int oneplus=0x7f020001;
    }
    public static final class id {
        public static final int CheckBox1=0x7f080006;
        public static final int TextHide=0x7f08000c;
        public static final int ToogleHide=0x7f08000b;
        public static final int action_settings=0x7f08000e;
        public static final int buttonAProposDe=0x7f080005;
        public static final int buttonDownload=0x7f080004;
        public static final int buttonInstall=0x7f080002;
        public static final int buttonQuitter=0x7f080003;
        public static final int imageone=0x7f080000;
        public static final int menu_faq=0x7f08000a;
        public static final int monitored_switch=0x7f080009;
        public static final int pager=0x7f08000d;
        public static final int textView1=0x7f080001;
        public static final int textView2=0x7f080008;
        public static final int toggleButton=0x7f080007;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_mainn=0x7f030001;
        public static final int menu=0x7f030002;
        public static final int prop=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int aProposDe=0x7f050005;
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int buttonInstall=0x7f050003;
        public static final int information=0x7f050002;
        public static final int messageNoRoot=0x7f050007;
        public static final int msgProp=0x7f05000d;
        public static final int msgfaq=0x7f05000a;
        public static final int msginstall=0x7f05000b;
        public static final int quitter=0x7f050004;
        public static final int titreNoRoot=0x7f050006;
        public static final int titreVersion=0x7f050008;
        public static final int titrefaq=0x7f05000c;
        public static final int titreinstall=0x7f050009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
