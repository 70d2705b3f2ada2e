package jp.obrivio.android.blackjack;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bank_bg=0x7f020000;
        public static final int bank_chip=0x7f020001;
        public static final int bg_dealer=0x7f020002;
        public static final int bg_dealer_blink=0x7f020003;
        public static final int bg_dealer_deal=0x7f020004;
        public static final int bg_dealer_deal2=0x7f020005;
        public static final int bg_dealer_lost=0x7f020006;
        public static final int bg_dealer_push=0x7f020007;
        public static final int bg_dealer_win=0x7f020008;
        public static final int bg_table=0x7f020009;
        public static final int bg_wall=0x7f02000a;
        public static final int card_c=0x7f02000b;
        public static final int card_d=0x7f02000c;
        public static final int card_h=0x7f02000d;
        public static final int card_num=0x7f02000e;
        public static final int card_pattern=0x7f02000f;
        public static final int card_s=0x7f020010;
        public static final int chip_bet=0x7f020011;
        public static final int chip_command=0x7f020012;
        public static final int chip_game=0x7f020013;
        public static final int chip_load=0x7f020014;
        public static final int ci=0x7f020015;
        public static final int font1_1=0x7f020016;
        public static final int font1_2=0x7f020017;
        public static final int font2_1=0x7f020018;
        public static final int font2_2=0x7f020019;
        public static final int font3_1=0x7f02001a;
        public static final int font3_2=0x7f02001b;
        public static final int font_result=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int icon2=0x7f02001e;
        public static final int p8=0x7f02001f;
        public static final int rule_bg=0x7f020020;
        public static final int title_bg=0x7f020021;
        public static final int title_chip=0x7f020022;
        public static final int window_bet=0x7f020023;
        public static final int window_bet2=0x7f020024;
        public static final int window_dialog=0x7f020025;
        public static final int window_menu=0x7f020026;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int android_license_33=0x7f040000;
        public static final int android_license_50=0x7f040001;
        public static final int bjack_bgm_game=0x7f040002;
        public static final int bjack_bgm_title=0x7f040003;
        public static final int bjack_se_bjack=0x7f040004;
        public static final int bjack_se_burst=0x7f040005;
        public static final int bjack_se_drow=0x7f040006;
        public static final int bjack_se_lose=0x7f040007;
        public static final int bjack_se_turn=0x7f040008;
        public static final int bjack_se_win=0x7f040009;
        public static final int common_bgm_menu=0x7f04000a;
        public static final int common_se_can=0x7f04000b;
        public static final int common_se_cur=0x7f04000c;
        public static final int common_se_money=0x7f04000d;
        public static final int common_se_ok=0x7f04000e;
        public static final int dealer_blink=0x7f04000f;
        public static final int dealer_deal=0x7f040010;
        public static final int dealer_lost=0x7f040011;
        public static final int dealer_push=0x7f040012;
        public static final int dealer_win=0x7f040013;
        public static final int newrule=0x7f040014;
        public static final int rule=0x7f040015;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
