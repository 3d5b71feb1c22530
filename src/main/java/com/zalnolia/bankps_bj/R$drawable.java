/*
 * Maps each drawable resource name to the int ID Android uses to look it up, so code can pass
 * these constants to calls such as Resources.getDrawable or ImageView.setImageResource. Every
 * value has the layout 0xPPTTEEEE: package byte 0x7f, type byte 0x02 shared by all fields here,
 * and a 16-bit entry index. The 550 fields take indices 0 through 549 with no gaps, ordered by
 * their names compared character by character, so a name's position in the list equals its entry
 * index. The class holds no state and no methods, and every field is a read-only compile-time
 * constant.
 */
package com.zalnolia.bankps_bj;

/**
 * Declared final with only static constant fields, so it cannot be subclassed and has no use for
 * instances. Each field is a static final int set from a literal, so Java treats it as a constant
 * variable and copies the number into every class that names it. A referencing class keeps the old
 * number until it is itself recompiled after a change here.
 */
public final class R$drawable {
    /**
     * Entry index 0 of the drawable type: 0x7f020000 splits into package 0x7f, type 0x02 and entry
     * 0x0000. In decimal it is 2130706432 + 131072 = 2130837504. The top byte 0x7f is below 0x80,
     * so the sign bit is clear and this and every later ID in the class is a positive int.
     */
    public static final int abc=0x7f020000;
    /**
     * abc and abc123 share a prefix, so the shorter name sorts first and takes entry 0, leaving
     * entry 1 for abc123.
     */
    public static final int abc123=0x7f020001;
    public static final int add_warn_set=0x7f020002;
    public static final int addbutton=0x7f020003;
    public static final int addphonenumber=0x7f020004;
    public static final int adv_closebtn=0x7f020005;
    /**
     * A name ending in _s sorts directly after its base name when no other name falls between
     * them, so airbooking is entry 6 and airbooking_s is entry 7. The same adjacency holds for
     * pairs such as aqsz and aqsz_s at 9 and 10 (0x09 and 0x0a).
     */
    public static final int airbooking=0x7f020006;
    public static final int airbooking_s=0x7f020007;
    public static final int alert_dialog_icon=0x7f020008;
    public static final int aqsz=0x7f020009;
    public static final int aqsz_s=0x7f02000a;
    public static final int arr=0x7f02000b;
    public static final int arrow=0x7f02000c;
    public static final int arrow1=0x7f02000d;
    public static final int arrowdown=0x7f02000e;
    public static final int arrowfocus=0x7f02000f;
    public static final int arrowhasf=0x7f020010;
    public static final int arrownof=0x7f020011;
    public static final int arrownormal=0x7f020012;
    public static final int azhk=0x7f020013;
    public static final int azhk_s=0x7f020014;
    public static final int back_down=0x7f020015;
    public static final int back_normal=0x7f020016;
    public static final int background=0x7f020017;
    public static final int background_in=0x7f020018;
    public static final int backicon=0x7f020019;
    /**
     * Underscore (0x5F) sorts before lowercase letters, so ball_blue, ball_normal, ball_number and
     * ball_red (0x1a to 0x1d) all come before ballselectpanelbutton at 0x1e.
     */
    public static final int ball_blue=0x7f02001a;
    public static final int ball_normal=0x7f02001b;
    public static final int ball_number=0x7f02001c;
    public static final int ball_red=0x7f02001d;
    public static final int ballselectpanelbutton=0x7f02001e;
    public static final int ballselectpaneltop=0x7f02001f;
    public static final int bk=0x7f020020;
    public static final int bluebutton=0x7f020021;
    public static final int bluecontainer=0x7f020022;
    public static final int bluembutton=0x7f020023;
    public static final int bluesbutton=0x7f020024;
    public static final int bmsz=0x7f020025;
    public static final int bmsz_s=0x7f020026;
    /**
     * Decoding a value: 0x7f020027 minus the base 0x7f020000 leaves 0x27, which is 2 × 16 + 7 =
     * 39, the 40th drawable when abc counts as the first.
     */
    public static final int br=0x7f020027;
    /**
     * The ten bt digit names take consecutive entries 0x28 through 0x31 (40 to 49). Digits (0x30
     * to 0x39) sort before letters, so btbar at 0x32 comes after bt9.
     */
    public static final int bt0=0x7f020028;
    public static final int bt1=0x7f020029;
    public static final int bt2=0x7f02002a;
    public static final int bt3=0x7f02002b;
    public static final int bt4=0x7f02002c;
    public static final int bt5=0x7f02002d;
    public static final int bt6=0x7f02002e;
    public static final int bt7=0x7f02002f;
    public static final int bt8=0x7f020030;
    public static final int bt9=0x7f020031;
    public static final int btbar=0x7f020032;
    public static final int btd=0x7f020033;
    public static final int btn_addstock_b=0x7f020034;
    public static final int btn_bdg_b=0x7f020035;
    public static final int btn_bj_b=0x7f020036;
    public static final int btn_delstock_b=0x7f020037;
    public static final int btn_dzh_b=0x7f020038;
    public static final int btn_fbjj_b=0x7f020039;
    public static final int btn_kfjj_b=0x7f02003a;
    public static final int btn_shgz_b=0x7f02003b;
    public static final int btn_sx_b=0x7f02003c;
    public static final int btn_szgz_b=0x7f02003d;
    public static final int btn_zdsz_b=0x7f02003e;
    public static final int btn_zx_b=0x7f02003f;
    /**
     * Names are compared as text, not as numbers. buttommenuitem10 through buttommenuitem13 come
     * first at 0x40 to 0x43 because '1' sorts before '9', which leaves buttommenuitem9 at 0x44,
     * after buttommenuitem13.
     */
    public static final int buttommenuitem10=0x7f020040;
    public static final int buttommenuitem11=0x7f020041;
    public static final int buttommenuitem12=0x7f020042;
    public static final int buttommenuitem13=0x7f020043;
    public static final int buttommenuitem9=0x7f020044;
    public static final int button_all=0x7f020045;
    public static final int bwbdhjsq=0x7f020046;
    public static final int bwbdhjsq_s=0x7f020047;
    public static final int bwblv=0x7f020048;
    public static final int bwblv_s=0x7f020049;
    public static final int bxcp=0x7f02004a;
    public static final int bxcp_s=0x7f02004b;
    public static final int c=0x7f02004c;
    public static final int ca=0x7f02004d;
    public static final int caipiao=0x7f02004e;
    public static final int caipiao_normal=0x7f02004f;
    public static final int caipiao_pressdown=0x7f020050;
    public static final int caipiao_s=0x7f020051;
    public static final int cancel=0x7f020052;
    public static final int ci=0x7f020053;
    public static final int cj=0x7f020054;
    public static final int cjwt=0x7f020055;
    public static final int cjwt_s=0x7f020056;
    public static final int ckbox_all=0x7f020057;
    public static final int cklxjsq=0x7f020058;
    public static final int cklxjsq_s=0x7f020059;
    public static final int cn=0x7f02005a;
    public static final int co=0x7f02005b;
    public static final int cpcs=0x7f02005c;
    public static final int cpcs_s=0x7f02005d;
    public static final int cx=0x7f02005e;
    public static final int cz=0x7f02005f;
    public static final int daikoujiaofei=0x7f020060;
    public static final int daikoujiaofei_s=0x7f020061;
    public static final int datecellbg=0x7f020062;
    public static final int dateselectbg=0x7f020063;
    public static final int datetodaybg=0x7f020064;
    public static final int datetop=0x7f020065;
    public static final int ddgl=0x7f020066;
    public static final int ddgl_s=0x7f020067;
    public static final int dealfailed=0x7f020068;
    public static final int dealsuccess=0x7f020069;
    public static final int deletable=0x7f02006a;
    public static final int delete_long_press=0x7f02006b;
    public static final int dhhz=0x7f02006c;
    public static final int dhhz_s=0x7f02006d;
    public static final int divbg=0x7f02006e;
    public static final int divide=0x7f02006f;
    public static final int dksq=0x7f020070;
    public static final int dksq_s=0x7f020071;
    public static final int dkxxcx=0x7f020072;
    public static final int dkxxcx_s=0x7f020073;
    public static final int dtriangle=0x7f020074;
    public static final int dxfwzn=0x7f020075;
    public static final int dxfwzn_s=0x7f020076;
    public static final int dxwcygz=0x7f020077;
    public static final int dxwcygz_s=0x7f020078;
    public static final int dxwcyjj=0x7f020079;
    public static final int dxwcyjj_s=0x7f02007a;
    public static final int dxxldxsh=0x7f02007b;
    public static final int dxxldxsh_s=0x7f02007c;
    public static final int dxxykjfcx=0x7f02007d;
    public static final int dxxykjfcx_s=0x7f02007e;
    public static final int dxxykkyedcx=0x7f02007f;
    /**
     * Reverse lookup example: an ID of 0x7f020080 seen at run time subtracts to 0x80 = 128, the
     * index of dxxykkyedcx_s here. The next ID, 0x7f020081 (129), is dxxykyecx.
     */
    public static final int dxxykkyedcx_s=0x7f020080;
    public static final int dxxykyecx=0x7f020081;
    public static final int dxxykyecx_s=0x7f020082;
    public static final int dxzhmxcx=0x7f020083;
    public static final int dxzhmxcx_s=0x7f020084;
    public static final int dxzhyecx=0x7f020085;
    public static final int dxzhyecx_s=0x7f020086;
    public static final int dzdcx=0x7f020087;
    public static final int dzdcx_s=0x7f020088;
    public static final int dzfdd=0x7f020089;
    public static final int dzfdd_s=0x7f02008a;
    /**
     * The six ebank names share the same _bj ending and differ only in the middle segment, which
     * sets their order: bmjf, gdfw, sjzf, tzlc, zhcxu and zzhk give entries 0x8b through 0x90.
     */
    public static final int ebank_bmjf_bj=0x7f02008b;
    public static final int ebank_gdfw_bj=0x7f02008c;
    public static final int ebank_sjzf_bj=0x7f02008d;
    public static final int ebank_tzlc_bj=0x7f02008e;
    public static final int ebank_zhcxu_bj=0x7f02008f;
    public static final int ebank_zzhk_bj=0x7f020090;
    /**
     * elevatorallback, elevatorarrow and elevatorarrow1 sit at 0x91 to 0x93. 'l' before 'r' orders
     * the first two, and the digit suffix puts elevatorarrow1 last.
     */
    public static final int elevatorallback=0x7f020091;
    public static final int elevatorarrow=0x7f020092;
    public static final int elevatorarrow1=0x7f020093;
    public static final int eu=0x7f020094;
    public static final int ewm=0x7f020095;
    public static final int ewm_s=0x7f020096;
    public static final int ewp_app_logo=0x7f020097;
    public static final int exiticon=0x7f020098;
    public static final int fangdajing=0x7f020099;
    public static final int flag_sdie=0x7f02009a;
    public static final int flag_zhang=0x7f02009b;
    public static final int fm=0x7f02009c;
    public static final int fugai=0x7f02009d;
    public static final int fwrx=0x7f02009e;
    public static final int fwrx_s=0x7f02009f;
    public static final int g8=0x7f0200a0;
    public static final int ge=0x7f0200a1;
    public static final int gelbar=0x7f0200a2;
    public static final int green_plus=0x7f0200a3;
    public static final int gress_drawable=0x7f0200a4;
    public static final int gridbackground=0x7f0200a5;
    public static final int gs=0x7f0200a6;
    public static final int gsgk=0x7f0200a7;
    /**
     * gsgk_down follows gsgk directly because the shorter name sorts first and nothing else starts
     * with gsgk, giving 0xa7 and 0xa8 (167 and 168).
     */
    public static final int gsgk_down=0x7f0200a8;
    public static final int guide_dot_black=0x7f0200a9;
    public static final int guide_dot_white=0x7f0200aa;
    public static final int guide_round=0x7f0200ab;
    /**
     * The gz group shows the underscore rule again: gz, gz_checked, gz_s and gz_uncheck take 0xac
     * to 0xaf. Only after them does gzcpcx begin at 0xb0, since '_' sorts before 'c'.
     */
    public static final int gz=0x7f0200ac;
    public static final int gz_checked=0x7f0200ad;
    public static final int gz_s=0x7f0200ae;
    public static final int gz_uncheck=0x7f0200af;
    public static final int gzcpcx=0x7f0200b0;
    public static final int gzcpcx_s=0x7f0200b1;
    public static final int gzjymx=0x7f0200b2;
    public static final int gzjymx_s=0x7f0200b3;
    public static final int gzsyjsq=0x7f0200b4;
    public static final int gzsyjsq_s=0x7f0200b5;
    public static final int h4=0x7f0200b6;
    public static final int hidden=0x7f0200b7;
    public static final int highlight_pressed=0x7f0200b8;
    public static final int hkcx=0x7f0200b9;
    public static final int hkcx_s=0x7f0200ba;
    public static final int hnzz=0x7f0200bb;
    public static final int hnzz_s=0x7f0200bc;
    public static final int ho=0x7f0200bd;
    /**
     * home_down_jcsh sorts right after home_down because it extends it, and home_normal_jcsh
     * follows home_normal the same way. Each _jcsh name therefore sits one index above its shorter
     * partner (0xbe/0xbf and 0xc0/0xc1).
     */
    public static final int home_down=0x7f0200be;
    public static final int home_down_jcsh=0x7f0200bf;
    public static final int home_normal=0x7f0200c0;
    public static final int home_normal_jcsh=0x7f0200c1;
    public static final int home_page=0x7f0200c2;
    public static final int home_page_down=0x7f0200c3;
    public static final int hu=0x7f0200c4;
    public static final int huanying=0x7f0200c5;
    /**
     * 0xc6 = 12 × 16 + 6 = 198. icon, icon2 and icon3 follow one another at 198, 199 and 200 (0xc6
     * to 0xc8). icon_csy_state comes next at 0xc9 because '_' (0x5F) sorts after the digits.
     */
    public static final int icon=0x7f0200c6;
    public static final int icon2=0x7f0200c7;
    public static final int icon3=0x7f0200c8;
    public static final int icon_csy_state=0x7f0200c9;
    public static final int icon_delwords=0x7f0200ca;
    public static final int icon_down=0x7f0200cb;
    public static final int img_share_cancel=0x7f0200cc;
    public static final int init_focus=0x7f0200cd;
    public static final int item_group_bg=0x7f0200ce;
    public static final int itemnotselected=0x7f0200cf;
    public static final int itemselected=0x7f0200d0;
    public static final int itm_slected=0x7f0200d1;
    public static final int jd=0x7f0200d2;
    public static final int jfrzcx=0x7f0200d3;
    public static final int jfrzcx_s=0x7f0200d4;
    public static final int jiaofei=0x7f0200d5;
    public static final int jiaofei_s=0x7f0200d6;
    public static final int jin=0x7f0200d7;
    public static final int jjcd=0x7f0200d8;
    public static final int jjcd_s=0x7f0200d9;
    public static final int jjcpcx=0x7f0200da;
    public static final int jjcpcx_s=0x7f0200db;
    public static final int jjdt=0x7f0200dc;
    public static final int jjdt_s=0x7f0200dd;
    public static final int jjfhfsbg=0x7f0200de;
    public static final int jjfhfsbg_s=0x7f0200df;
    public static final int jjgm=0x7f0200e0;
    public static final int jjgm_s=0x7f0200e1;
    public static final int jjjymx=0x7f0200e2;
    public static final int jjjymx_s=0x7f0200e3;
    public static final int jjjz=0x7f0200e4;
    public static final int jjjz_s=0x7f0200e5;
    public static final int jjsh=0x7f0200e6;
    public static final int jjsh_s=0x7f0200e7;
    public static final int jjsyjsq=0x7f0200e8;
    public static final int jjsyjsq_s=0x7f0200e9;
    public static final int jjzh=0x7f0200ea;
    public static final int jjzh_s=0x7f0200eb;
    public static final int jl=0x7f0200ec;
    public static final int jpyd=0x7f0200ed;
    public static final int jpyd_s=0x7f0200ee;
    public static final int jrhq=0x7f0200ef;
    public static final int jrhq_s=0x7f0200f0;
    public static final int jsq=0x7f0200f1;
    public static final int jsq_s=0x7f0200f2;
    public static final int jycd=0x7f0200f3;
    public static final int jycd_s=0x7f0200f4;
    public static final int jyfqsq=0x7f0200f5;
    public static final int jymxcx=0x7f0200f6;
    public static final int jymxcx_s=0x7f0200f7;
    public static final int jyxesz=0x7f0200f8;
    public static final int jyxesz_s=0x7f0200f9;
    public static final int ka=0x7f0200fa;
    public static final int kaijiangxinxi_normal=0x7f0200fb;
    public static final int kaijiangxinxi_pressdown=0x7f0200fc;
    public static final int keyboardbg=0x7f0200fd;
    public static final int kfgg=0x7f0200fe;
    public static final int kfgg_s=0x7f0200ff;
    /**
     * The entry index crosses from one byte to two here: kfgg_s above is 0x00ff (255) and khzz is
     * 0x0100 (256). The entry field is 16 bits wide, so the carry stays inside the low half of the
     * ID and would only reach the type byte 0x02 if an index passed 65535.
     */
    public static final int khzz=0x7f020100;
    public static final int khzz_s=0x7f020101;
    public static final int kjcdsz=0x7f020102;
    public static final int kjcdsz_s=0x7f020103;
    public static final int kjjf=0x7f020104;
    public static final int kjjf_s=0x7f020105;
    public static final int kn=0x7f020106;
    public static final int l=0x7f020107;
    public static final int lccp=0x7f020108;
    public static final int lccp_s=0x7f020109;
    public static final int lccpcx=0x7f02010a;
    public static final int lccpcx_s=0x7f02010b;
    public static final int lccpgm=0x7f02010c;
    public static final int lccpgm_s=0x7f02010d;
    public static final int lczhbg=0x7f02010e;
    public static final int lczhbg_s=0x7f02010f;
    public static final int leftquotation=0x7f020110;
    public static final int linearbg=0x7f020111;
    public static final int lktedsz=0x7f020112;
    public static final int lktedsz_s=0x7f020113;
    public static final int lkttyzj=0x7f020114;
    public static final int lkttyzj_s=0x7f020115;
    /**
     * loading, loading1 and loading_img sort in that order because '1' (0x31) comes before '_'
     * (0x5F). Their entries are 0x116, 0x117 and 0x118 (278 to 280).
     */
    public static final int loading=0x7f020116;
    public static final int loading1=0x7f020117;
    public static final int loading_img=0x7f020118;
    public static final int logo=0x7f020119;
    public static final int logo_exit=0x7f02011a;
    public static final int logo_guanyu=0x7f02011b;
    public static final int lottery_add=0x7f02011c;
    public static final int lottery_delete=0x7f02011d;
    /**
     * lotterystyle1, lotterystyle1_s, lotterystyle2 and lotterystyle2_s interleave base and _s
     * names, with each _s following its own base before the next digit, at 0x11e to 0x121.
     */
    public static final int lotterystyle1=0x7f02011e;
    public static final int lotterystyle1_s=0x7f02011f;
    public static final int lotterystyle2=0x7f020120;
    public static final int lotterystyle2_s=0x7f020121;
    public static final int mail_list_divide=0x7f020122;
    public static final int main_die=0x7f020123;
    public static final int main_list_line=0x7f020124;
    public static final int main_zhang=0x7f020125;
    public static final int mainmenu_flat=0x7f020126;
    public static final int map_green_pin=0x7f020127;
    public static final int map_nums_flat=0x7f020128;
    public static final int map_pins_flat=0x7f020129;
    public static final int map_red_pin=0x7f02012a;
    public static final int mapback=0x7f02012b;
    public static final int mapcenter=0x7f02012c;
    public static final int mbg_corner=0x7f02012d;
    public static final int menu_divide=0x7f02012e;
    public static final int menucontrollerbutton=0x7f02012f;
    public static final int menuicon=0x7f020130;
    public static final int menuitem28=0x7f020131;
    public static final int message_icon=0x7f020132;
    public static final int message_select=0x7f020133;
    public static final int message_shadow=0x7f020134;
    public static final int message_shadow_up=0x7f020135;
    public static final int messagenum=0x7f020136;
    public static final int messagewarn=0x7f020137;
    public static final int mf=0x7f020138;
    public static final int mine_zxline=0x7f020139;
    public static final int minestock_page=0x7f02013a;
    public static final int minestock_page_down=0x7f02013b;
    public static final int minute_arrow=0x7f02013c;
    public static final int minute_divide=0x7f02013d;
    public static final int mmhk=0x7f02013e;
    public static final int mmhk_s=0x7f02013f;
    public static final int mmxg=0x7f020140;
    public static final int mmxg_s=0x7f020141;
    public static final int more_page=0x7f020142;
    public static final int more_page_down=0x7f020143;
    public static final int movie_nologin=0x7f020144;
    public static final int movie_nologin_s=0x7f020145;
    public static final int movie_ticket=0x7f020146;
    public static final int movie_ticket_s=0x7f020147;
    public static final int mrzhsz=0x7f020148;
    public static final int mrzhsz_s=0x7f020149;
    public static final int mto_left=0x7f02014a;
    public static final int mto_right=0x7f02014b;
    public static final int mu=0x7f02014c;
    public static final int ns=0x7f02014d;
    /**
     * In each num_ family the _style name sorts after _normal and _pressed, so num_del_normal,
     * num_del_pressed and num_del_style sit at 0x14e, 0x14f and 0x150. num_normal and num_pressed
     * are split apart by the num_ok names because 'o' falls between 'n' and 'p'.
     */
    public static final int num_del_normal=0x7f02014e;
    public static final int num_del_pressed=0x7f02014f;
    public static final int num_del_style=0x7f020150;
    public static final int num_normal=0x7f020151;
    public static final int num_ok_normal=0x7f020152;
    public static final int num_ok_pressed=0x7f020153;
    public static final int num_ok_style=0x7f020154;
    public static final int num_pressed=0x7f020155;
    public static final int num_style=0x7f020156;
    public static final int off=0x7f020157;
    public static final int on=0x7f020158;
    public static final int oq=0x7f020159;
    public static final int pingfen=0x7f02015a;
    public static final int pointer=0x7f02015b;
    public static final int pop_downlist_selector=0x7f02015c;
    public static final int pop_list_divide=0x7f02015d;
    public static final int pop_list_down=0x7f02015e;
    public static final int progindr=0x7f02015f;
    public static final int progress=0x7f020160;
    public static final int progress1=0x7f020161;
    public static final int progress_wait=0x7f020162;
    public static final int progressb=0x7f020163;
    public static final int pupdivider=0x7f020164;
    public static final int pupdown=0x7f020165;
    public static final int pupup=0x7f020166;
    public static final int pxm_bg=0x7f020167;
    public static final int pzgs=0x7f020168;
    public static final int pzgs_s=0x7f020169;
    public static final int q=0x7f02016a;
    public static final int query_balance=0x7f02016b;
    public static final int query_balance_s=0x7f02016c;
    public static final int query_details=0x7f02016d;
    public static final int query_details_s=0x7f02016e;
    public static final int quick1=0x7f02016f;
    public static final int quick2=0x7f020170;
    public static final int quick3=0x7f020171;
    public static final int quick4=0x7f020172;
    public static final int quick5=0x7f020173;
    public static final int qyzhzz=0x7f020174;
    public static final int qyzhzz_s=0x7f020175;
    public static final int randomnumberselect=0x7f020176;
    public static final int randomselectbutton=0x7f020177;
    public static final int rarrow=0x7f020178;
    public static final int rarrow2=0x7f020179;
    public static final int redcontainer=0x7f02017a;
    public static final int rightquotation=0x7f02017b;
    public static final int rmbhl=0x7f02017c;
    public static final int rmbhl_s=0x7f02017d;
    public static final int robox_all=0x7f02017e;
    public static final int rzcx=0x7f02017f;
    public static final int rzcx_s=0x7f020180;
    public static final int rzfssz=0x7f020181;
    public static final int rzfssz_s=0x7f020182;
    /**
     * s_bar comes before sb and sc because '_' (0x5F) sorts before any lowercase letter. It takes
     * 0x183 = 256 + 128 + 3 = 387.
     */
    public static final int s_bar=0x7f020183;
    public static final int sb=0x7f020184;
    public static final int sc=0x7f020185;
    public static final int sc_bg=0x7f020186;
    public static final int screen=0x7f020187;
    public static final int search=0x7f020188;
    public static final int search_btn=0x7f020189;
    public static final int search_btn_down=0x7f02018a;
    /**
     * seat_one, seat_three and seat_two follow text order ('o' before 't', then 'h' before 'w')
     * and take 0x18b, 0x18c and 0x18d.
     */
    public static final int seat_one=0x7f02018b;
    public static final int seat_three=0x7f02018c;
    public static final int seat_two=0x7f02018d;
    public static final int segment_radio_all=0x7f02018e;
    public static final int select_all=0x7f02018f;
    public static final int select_arr=0x7f020190;
    public static final int select_ball_blue=0x7f020191;
    public static final int select_ball_normal=0x7f020192;
    public static final int select_ball_red=0x7f020193;
    public static final int selectb=0x7f020194;
    public static final int selectbg=0x7f020195;
    public static final int settin_list_bg=0x7f020196;
    public static final int shakebackground=0x7f020197;
    public static final int shakezonebackground=0x7f020198;
    public static final int shanguang=0x7f020199;
    public static final int shape_share=0x7f02019a;
    public static final int shfwjf=0x7f02019b;
    public static final int shfwjf_s=0x7f02019c;
    public static final int simple_list_divider=0x7f02019d;
    public static final int sjcz=0x7f02019e;
    /**
     * sjcz_nologin and sjcz_nologin_s come before sjcz_s because 'n' sorts before 's'. That puts
     * sjcz at 0x19e, the two _nologin names at 0x19f and 0x1a0, and sjcz_s at 0x1a1, so here the
     * base and its _s name are not adjacent.
     */
    public static final int sjcz_nologin=0x7f02019f;
    public static final int sjcz_nologin_s=0x7f0201a0;
    public static final int sjcz_s=0x7f0201a1;
    public static final int sjhzz=0x7f0201a2;
    public static final int sjhzz_s=0x7f0201a3;
    public static final int sjhzzgnkg=0x7f0201a4;
    public static final int sjhzzgnkg_s=0x7f0201a5;
    public static final int skrmc=0x7f0201a6;
    public static final int skrmc_s=0x7f0201a7;
    public static final int sort_page=0x7f0201a8;
    public static final int sort_page_down=0x7f0201a9;
    public static final int splashtext=0x7f0201aa;
    public static final int status_arrow=0x7f0201ab;
    public static final int statusbg=0x7f0201ac;
    public static final int stock_up_hline=0x7f0201ad;
    public static final int stock_up_vline=0x7f0201ae;
    /**
     * The str_ family repeats the num_ pattern with one more group. str_del, str_ok and str_up
     * each keep the order normal, pressed, style, while str_normal and str_pressed are separated
     * by the str_ok names and str_style falls before the str_up names, spanning 0x1af to 0x1ba.
     */
    public static final int str_del_normal=0x7f0201af;
    public static final int str_del_pressed=0x7f0201b0;
    public static final int str_del_style=0x7f0201b1;
    public static final int str_normal=0x7f0201b2;
    public static final int str_ok_normal=0x7f0201b3;
    public static final int str_ok_pressed=0x7f0201b4;
    public static final int str_ok_style=0x7f0201b5;
    public static final int str_pressed=0x7f0201b6;
    public static final int str_style=0x7f0201b7;
    public static final int str_up_normal=0x7f0201b8;
    public static final int str_up_pressed=0x7f0201b9;
    public static final int str_up_style=0x7f0201ba;
    /**
     * submenu, submenu1 and submenu_1_6 sort like the loading names above: no suffix first, then
     * the digit, then the underscore, at 0x1bb to 0x1bd.
     */
    public static final int submenu=0x7f0201bb;
    public static final int submenu1=0x7f0201bc;
    public static final int submenu_1_6=0x7f0201bd;
    public static final int submitbuttonbackground=0x7f0201be;
    public static final int sz=0x7f0201bf;
    /**
     * t_bar, t_bar1 and t_bar3 come before tabbarbg because '_' sorts before 'a'. They take 0x1c0
     * to 0x1c2, and tabbarbg takes 0x1c3.
     */
    public static final int t_bar=0x7f0201c0;
    public static final int t_bar1=0x7f0201c1;
    public static final int t_bar3=0x7f0201c2;
    public static final int tabbarbg=0x7f0201c3;
    public static final int table_divide=0x7f0201c4;
    /**
     * Each title_ button pair lists _down before _up because 'd' sorts before 'u', so every _down
     * ID is one below its _up partner, for example 0x1c5 and 0x1c6 for the left pair.
     */
    public static final int title_left_button_down=0x7f0201c5;
    public static final int title_left_button_up=0x7f0201c6;
    public static final int title_logo=0x7f0201c7;
    public static final int title_middle_button_down=0x7f0201c8;
    public static final int title_middle_button_up=0x7f0201c9;
    public static final int title_normal_button_down=0x7f0201ca;
    public static final int title_normal_button_up=0x7f0201cb;
    public static final int title_right_button_down=0x7f0201cc;
    public static final int title_right_button_up=0x7f0201cd;
    public static final int toptip=0x7f0201ce;
    public static final int tqshzztz=0x7f0201cf;
    public static final int tqshzztz_s=0x7f0201d0;
    /**
     * trangle and trangle1 sort before triangle because 'a' comes before 'i' at the third letter.
     * un_trangle and un_trangle1 come later, at 0x1d6 and 0x1d7.
     */
    public static final int trangle=0x7f0201d1;
    public static final int trangle1=0x7f0201d2;
    public static final int triangle=0x7f0201d3;
    public static final int u=0x7f0201d4;
    public static final int ui_divide=0x7f0201d5;
    public static final int un_trangle=0x7f0201d6;
    public static final int un_trangle1=0x7f0201d7;
    public static final int user_head_login=0x7f0201d8;
    public static final int user_header=0x7f0201d9;
    public static final int wait_img=0x7f0201da;
    public static final int wcydcp=0x7f0201db;
    public static final int wcydcp_s=0x7f0201dc;
    public static final int wcydgz=0x7f0201dd;
    public static final int wcydgz_s=0x7f0201de;
    public static final int wcydjj=0x7f0201df;
    public static final int wcydjj_s=0x7f0201e0;
    public static final int weibo=0x7f0201e1;
    public static final int weixin=0x7f0201e2;
    public static final int weixin_pyq=0x7f0201e3;
    public static final int welcome=0x7f0201e4;
    public static final int wh=0x7f0201e5;
    public static final int wodecaipiao_normal=0x7f0201e6;
    public static final int wodecaipiao_pressdown=0x7f0201e7;
    public static final int x2=0x7f0201e8;
    public static final int xgdlmm=0x7f0201e9;
    public static final int xgdlmm_s=0x7f0201ea;
    public static final int xgjymm=0x7f0201eb;
    public static final int xgjymm_s=0x7f0201ec;
    public static final int xo=0x7f0201ed;
    public static final int xykfqsq=0x7f0201ee;
    public static final int xykfqsq_s=0x7f0201ef;
    public static final int xykhk=0x7f0201f0;
    public static final int xykhk_s=0x7f0201f1;
    public static final int xykjfcx=0x7f0201f2;
    public static final int xykjfcx_s=0x7f0201f3;
    public static final int xykzhcx=0x7f0201f4;
    public static final int xykzhcx_s=0x7f0201f5;
    public static final int y=0x7f0201f6;
    public static final int ycdzh=0x7f0201f7;
    public static final int ycdzh_s=0x7f0201f8;
    public static final int ydjp=0x7f0201f9;
    public static final int ydjp_s=0x7f0201fa;
    public static final int yhgg=0x7f0201fb;
    public static final int yhgg_s=0x7f0201fc;
    public static final int yhhd=0x7f0201fd;
    public static final int yhhd_s=0x7f0201fe;
    /**
     * Second byte boundary: yixin is 0x01ff (511) and yixin_pyq is 0x0200 (512). As at khzz, the
     * carry stays inside the 16-bit entry field.
     */
    public static final int yixin=0x7f0201ff;
    public static final int yixin_pyq=0x7f020200;
    public static final int ylxxsz=0x7f020201;
    public static final int ylxxsz_s=0x7f020202;
    public static final int yqlj=0x7f020203;
    public static final int yqlj_s=0x7f020204;
    /**
     * ywtj_nologin and ywtj_nologin_s come before ywtj_s, and ywtj_s comes before ywtj_s_nologin
     * because, of two names sharing a prefix, the shorter sorts first. The five names occupy 0x205
     * to 0x209.
     */
    public static final int ywtj=0x7f020205;
    public static final int ywtj_nologin=0x7f020206;
    public static final int ywtj_nologin_s=0x7f020207;
    public static final int ywtj_s=0x7f020208;
    public static final int ywtj_s_nologin=0x7f020209;
    public static final int yxdk=0x7f02020a;
    public static final int yxdk_s=0x7f02020b;
    public static final int z=0x7f02020c;
    public static final int z2=0x7f02020d;
    public static final int zbar_left=0x7f02020e;
    public static final int zbar_thumb=0x7f02020f;
    public static final int zdfqsq=0x7f020210;
    public static final int zfbz=0x7f020211;
    public static final int zfbz_s=0x7f020212;
    public static final int zfgnkt=0x7f020213;
    public static final int zfgnkt_s=0x7f020214;
    public static final int zfjymx=0x7f020215;
    public static final int zfjymx_s=0x7f020216;
    public static final int zfpx_arrow=0x7f020217;
    public static final int zfxesz=0x7f020218;
    public static final int zfxesz_s=0x7f020219;
    public static final int zh=0x7f02021a;
    public static final int zhbh=0x7f02021b;
    public static final int zhbh_s=0x7f02021c;
    public static final int zhcx1=0x7f02021d;
    public static final int zhcx1_s=0x7f02021e;
    public static final int zhgs=0x7f02021f;
    public static final int zhgs_s=0x7f020220;
    public static final int zhzj=0x7f020221;
    public static final int zhzj_s=0x7f020222;
    public static final int zx=0x7f020223;
    public static final int zxgg=0x7f020224;
    /**
     * Highest entry: 0x225 = 2 × 256 + 2 × 16 + 5 = 549, so with abc at entry 0 the class covers
     * 550 drawables. An int under package 0x7f and type 0x02 whose low 16 bits exceed 0x225 has no
     * name in this class.
     */
    public static final int zxgg_s=0x7f020225;
}
