package com.wordpress.welrelia.mafateeh;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int apptheme_edit_text_holo_light=0x7f020000;
        public static final int apptheme_fastscroll_thumb_default_holo=0x7f020001;
        public static final int apptheme_fastscroll_thumb_holo=0x7f020002;
        public static final int apptheme_fastscroll_thumb_pressed_holo=0x7f020003;
        public static final int apptheme_scrubber_control_disabled_holo=0x7f020004;
        public static final int apptheme_scrubber_control_focused_holo=0x7f020005;
        public static final int apptheme_scrubber_control_normal_holo=0x7f020006;
        public static final int apptheme_scrubber_control_pressed_holo=0x7f020007;
        public static final int apptheme_scrubber_control_selector_holo_light=0x7f020008;
        public static final int apptheme_scrubber_primary_holo=0x7f020009;
        public static final int apptheme_scrubber_progress_horizontal_holo_light=0x7f02000a;
        public static final int apptheme_scrubber_secondary_holo=0x7f02000b;
        public static final int apptheme_scrubber_track_holo_light=0x7f02000c;
        public static final int apptheme_textfield_activated_holo_light=0x7f02000d;
        public static final int apptheme_textfield_default_holo_light=0x7f02000e;
        public static final int apptheme_textfield_disabled_focused_holo_light=0x7f02000f;
        public static final int apptheme_textfield_disabled_holo_light=0x7f020010;
        public static final int apptheme_textfield_focused_holo_light=0x7f020011;
        public static final int btnpause=0x7f020012;
        public static final int btnplay=0x7f020013;
        public static final int ic_launcher=0x7f020014;
        public static final int perm_group_audio_settings=0x7f020015;
        public static final int splash=0x7f020016;
        public static final int tab_indicator_ab=0x7f020017;
        public static final int tab_selected=0x7f020018;
    }
    public static final class string {
        public static final int EmptyFavorite=0x7f070000;
        public static final int about=0x7f070001;
        public static final int about_page_text=0x7f070002;
        public static final int action_settings=0x7f070003;
        public static final int all_pages=0x7f070004;
        public static final int app_name=0x7f070005;
        public static final int app_name_ar=0x7f070006;
        public static final int cancelled=0x7f070007;
        public static final int delete_message=0x7f070008;
        public static final int done=0x7f070009;
        public static final int download_key=0x7f07000a;
        public static final int download_message=0x7f07000b;
        public static final int downloading=0x7f07000c;
        public static final int favorite=0x7f07000d;
        public static final int favorite_key=0x7f07000e;
        public static final int hello_world=0x7f07000f;
        public static final int jim=0x7f070010;
        public static final int no=0x7f070011;
        public static final int notConnected=0x7f070012;
        public static final int search_ba7th=0x7f070013;
        public static final int title_section1=0x7f070014;
        public static final int title_section2=0x7f070015;
        public static final int title_section3=0x7f070016;
        public static final int version=0x7f070017;
        public static final int waqf=0x7f070018;
        public static final int yes=0x7f070019;
    }
    public static final class style {
        public static final int ActionBarTabStyle=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int EditTextAppTheme=0x7f080002;
        public static final int MyActionBar=0x7f080003;
        public static final int SeekBarAppTheme=0x7f080004;
    }
    public static final class raw {
        public static final int fatiha=0x7f040000;
        public static final int links=0x7f040001;
    }
    public static final class menu {
        public static final int ab_main=0x7f090000;
        public static final int ab_page=0x7f090001;
    }
    public static final class layout {
        public static final int activity_my=0x7f030000;
        public static final int activity_page=0x7f030001;
        public static final int fragment_fav_page=0x7f030002;
        public static final int fragment_main_page=0x7f030003;
        public static final int fragment_my=0x7f030004;
        public static final int row=0x7f030005;
        public static final int splash=0x7f030006;
    }
    public static final class id {
        public static final int about_btn=0x7f0a000d;
        public static final int audio_downloaded=0x7f0a000b;
        public static final int btn_zoom_in=0x7f0a0002;
        public static final int btn_zoom_out=0x7f0a0001;
        public static final int control_bar=0x7f0a0004;
        public static final int delete_btn=0x7f0a0007;
        public static final int favEmptyTextView=0x7f0a0008;
        public static final int favorite_btn=0x7f0a000e;
        public static final int label=0x7f0a000c;
        public static final int pager=0x7f0a0000;
        public static final int play_btn=0x7f0a0005;
        public static final int search_box=0x7f0a0009;
        public static final int section_label=0x7f0a000a;
        public static final int seek_bar=0x7f0a0006;
        public static final int wv=0x7f0a0003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class color {
        public static final int app_accent_color=0x7f060000;
        public static final int app_alt_color=0x7f060001;
        public static final int app_color=0x7f060002;
    }
}
