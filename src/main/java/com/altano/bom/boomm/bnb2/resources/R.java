package com.altano.bom.boomm.bnb2.resources;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {} 

        public static final int network_security_config = 0x7f100000;
    }
    
    public static final class string {
          private string() {} 

	    public static final int app_name = 0x7f0d0023;
        
        public static final int default_web_client_id = 0x7f0d007c;
        public static final int facebook_app_id = 0x7f0d0088;
        public static final int firebase_database_url = 0x7f0d008a;
        public static final int gcm_defaultSenderId = 0x7f0d008d;
        public static final int google_api_key = 0x7f0d008e;
        public static final int google_app_id = 0x7f0d008f;
        public static final int google_storage_bucket = 0x7f0d0091;
        public static final int gplus_app_id = 0x7f0d0092;
		public static final int hello_world = 0x7f0d0093;
		public static final int daum_client_id = 0x7f0d007b;
		public static final int menu_settings = 0x7f0d00b1;
    }
    
    public static final class mipmap {
        private mipmap() {} 

		public static final int game_icon = 0x7f0c0000;
	} 
    public static final class drawable {
        private drawable() {} 

        public static final int notify_icon = 0x7f0701f7;
        public static final int notify_large_icon = 0x7f0701f8;
    }
    
    public static final class array {
        private array() {} 

        public static final int facebook_read_permissions = 0x7f020000;
    }
}
