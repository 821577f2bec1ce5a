package pribenia.TideNowWA;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int tabhr_int=0x7f010000;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_calendar_today_white=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_map_marker_white=0x7f020002;
        public static final int ic_my_location_white=0x7f020003;
        public static final int ic_refresh_white=0x7f020004;
    }

    public static final class id {
        private id() {}

        public static final int ClearButton=0x7f030000;
        public static final int GesturesHelp=0x7f030001;
        public static final int GridCheckBox=0x7f030002;
        public static final int MarkHeight=0x7f030003;
        public static final int OkButton=0x7f030004;
        public static final int SunMoon=0x7f030005;
        public static final int addFavorite=0x7f030006;
        public static final int cancelButton=0x7f030007;
        public static final int chart_area=0x7f030008;
        public static final int contactInfo=0x7f030009;
        public static final int datePick=0x7f03000a;
        public static final int datePicker=0x7f03000b;
        public static final int fullSunMoon=0x7f03000c;
        public static final int gesture1=0x7f03000d;
        public static final int gesture2=0x7f03000e;
        public static final int gesture3=0x7f03000f;
        public static final int graph=0x7f030010;
        public static final int heightEntry=0x7f030011;
        public static final int linearLayout1=0x7f030012;
        public static final int newStation=0x7f030013;
        public static final int newTextColor=0x7f030014;
        public static final int noSunMoon=0x7f030015;
        public static final int okButton=0x7f030016;
        public static final int overlay=0x7f030017;
        public static final int overlayOff=0x7f030018;
        public static final int overlayOn=0x7f030019;
        public static final int refresh=0x7f03001a;
        public static final int report=0x7f03001b;
        public static final int scheme1=0x7f03001c;
        public static final int scheme2=0x7f03001d;
        public static final int scheme3=0x7f03001e;
        public static final int scheme4=0x7f03001f;
        public static final int scheme5=0x7f030020;
        public static final int showChart=0x7f030021;
        public static final int stationInfo=0x7f030022;
        public static final int sunlightShade=0x7f030023;
        public static final int textView=0x7f030024;
        public static final int todayButton=0x7f030025;
        public static final int zoom1=0x7f030026;
        public static final int zoom2=0x7f030027;
        public static final int zoom3=0x7f030028;
        public static final int zoom4=0x7f030029;
        public static final int zoom5=0x7f03002a;
    }

    public static final class layout {
        private layout() {}

        public static final int choose_height=0x7f040000;
        public static final int getdate=0x7f040001;
        public static final int main=0x7f040002;
        public static final int show_chart=0x7f040003;
    }

    public static final class menu {
        private menu() {}

        public static final int tides_menu=0x7f050000;
    }

    public static final class raw {
        private raw() {}

        public static final int aberdeen=0x7f060000;
        public static final int anderson_island=0x7f060001;
        public static final int astoria=0x7f060002;
        public static final int bangor=0x7f060003;
        public static final int barlow_point=0x7f060004;
        public static final int beacon_rock=0x7f060005;
        public static final int blaine=0x7f060006;
        public static final int bowman_bay=0x7f060007;
        public static final int bremerton=0x7f060008;
        public static final int cape_alava=0x7f060009;
        public static final int cape_disappointment=0x7f06000a;
        public static final int cape_horn=0x7f06000b;
        public static final int chart_18400=0x7f06000c;
        public static final int chart_18421=0x7f06000d;
        public static final int chart_18440=0x7f06000e;
        public static final int chart_18465=0x7f06000f;
        public static final int chart_18480=0x7f060010;
        public static final int chart_18502=0x7f060011;
        public static final int chart_18504=0x7f060012;
        public static final int chart_18521=0x7f060013;
        public static final int chart_18523=0x7f060014;
        public static final int chart_18524left=0x7f060015;
        public static final int chart_18524right=0x7f060016;
        public static final int chart_18525=0x7f060017;
        public static final int chart_18531bottom=0x7f060018;
        public static final int chart_18531top=0x7f060019;
        public static final int cherry_point=0x7f06001a;
        public static final int currents=0x7f06001b;
        public static final int everett=0x7f06001c;
        public static final int foulweather_bluff=0x7f06001d;
        public static final int friday_harbor=0x7f06001e;
        public static final int green_bank=0x7f06001f;
        public static final int greenhead=0x7f060020;
        public static final int hammond=0x7f060021;
        public static final int hanbury_point=0x7f060022;
        public static final int jim_creek=0x7f060023;
        public static final int kalama=0x7f060024;
        public static final int kanaka_bay=0x7f060025;
        public static final int knapp_landing=0x7f060026;
        public static final int la_push=0x7f060027;
        public static final int longview=0x7f060028;
        public static final int moon=0x7f060029;
        public static final int names_table=0x7f06002a;
        public static final int nas_whidbey=0x7f06002b;
        public static final int neah_bay=0x7f06002c;
        public static final int olympia=0x7f06002d;
        public static final int point_roberts=0x7f06002e;
        public static final int port_angeles=0x7f06002f;
        public static final int port_townsend=0x7f060030;
        public static final int portland=0x7f060031;
        public static final int richardson=0x7f060032;
        public static final int rocky_point=0x7f060033;
        public static final int rosario=0x7f060034;
        public static final int saint_helens=0x7f060035;
        public static final int sandy_point=0x7f060036;
        public static final int seattle=0x7f060037;
        public static final int sekiu=0x7f060038;
        public static final int skamokawa=0x7f060039;
        public static final int south_bend=0x7f06003a;
        public static final int sun=0x7f06003b;
        public static final int tacoma=0x7f06003c;
        public static final int telegraph_bay=0x7f06003d;
        public static final int toke_point=0x7f06003e;
        public static final int tulalip=0x7f06003f;
        public static final int union=0x7f060040;
        public static final int upright_head=0x7f060041;
        public static final int vancouver=0x7f060042;
        public static final int village_point=0x7f060043;
        public static final int waldron_island=0x7f060044;
        public static final int washougal=0x7f060045;
        public static final int wauna=0x7f060046;
        public static final int westport=0x7f060047;
        public static final int yeardata=0x7f060048;
    }

    public static final class string {
        private string() {}

        public static final int addFavorite=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int datePicker=0x7f070002;
        public static final int fullSunMoon=0x7f070003;
        public static final int gesture1=0x7f070004;
        public static final int gesture2=0x7f070005;
        public static final int gesture3=0x7f070006;
        public static final int gesturesHelp=0x7f070007;
        public static final int newStation=0x7f070008;
        public static final int newTextColor=0x7f070009;
        public static final int noSunMoon=0x7f07000a;
        public static final int refresh=0x7f07000b;
        public static final int scheme1=0x7f07000c;
        public static final int scheme2=0x7f07000d;
        public static final int scheme3=0x7f07000e;
        public static final int scheme4=0x7f07000f;
        public static final int scheme5=0x7f070010;
        public static final int sunlightShade=0x7f070011;
    }
}
