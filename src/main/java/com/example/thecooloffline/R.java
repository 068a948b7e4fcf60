package com.example.thecooloffline;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int dark_blue_primary = 2131034171;
        public static int dark_blue_secondary = 2131034172;
        public static int gradient_end = 2131034219;
        public static int gradient_start = 2131034220;
        public static int ic_launcher_background = 2131034223;
        public static int light_blue_accent = 2131034224;
        public static int red = 2131034859;
        public static int white = 2131034874;
        public static int yellow = 2131034875;

        private color() {
        }
    }

    public static final class drawable {
        public static int gradient_background = 2131165340;
        public static int ic_delete_forever = 2131165350;
        public static int ic_launcher_background = 2131165352;
        public static int ic_launcher_foreground = 2131165353;
        public static int ic_view = 2131165362;

        private drawable() {
        }
    }

    public static final class id {
        public static int appTitle = 2131230802;
        public static int comments = 2131230844;
        public static int copyrightFooter = 2131230854;
        public static int date = 2131230863;
        public static int deleteLogButton = 2131230869;
        public static int frequency = 2131230925;
        public static int guideline_rst = 2131230936;
        public static int logDate = 2131230972;
        public static int logList = 2131230973;
        public static int logOtherCallsign = 2131230974;
        public static int logTime = 2131230975;
        public static int main = 2131230977;
        public static int mode = 2131231006;
        public static int otherCallsign = 2131231073;
        public static int othersExchange = 2131231074;
        public static int ownExchange = 2131231078;
        public static int power = 2131231093;
        public static int rstReceived = 2131231108;
        public static int rstSent = 2131231109;
        public static int saveButton = 2131231110;
        public static int scrollView = 2131231119;
        public static int time = 2131231204;
        public static int updatePin = 2131231224;
        public static int uploadButton = 2131231225;
        public static int viewLogButton = 2131231228;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int log_item = 2131427375;
        public static int spinner_dropdown_item = 2131427436;
        public static int spinner_item = 2131427437;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int gcm_defaultSenderId = 2131755079;
        public static int google_api_key = 2131755080;
        public static int google_app_id = 2131755081;
        public static int google_crash_reporting_api_key = 2131755082;
        public static int google_storage_bucket = 2131755083;
        public static int project_id = 2131755192;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_TheCOOLOffline = 2131820664;
        public static int Theme_TheCOOLOffline = 2131821170;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    private R() {
    }
}
