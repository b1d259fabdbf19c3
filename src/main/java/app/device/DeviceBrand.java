package app.device;

import java.util.Locale;

public class DeviceBrand {
	
	public static String getBrand(){
		return android.os.Build.BRAND.toLowerCase(Locale.ROOT);
	}
	
	public static int getBrandId(){
		String brand=getBrand();
		int id=4;
		if(brand.contains("huawei")){
			id=0;
		}else if(brand.contains("honor")){
			id=0;
		}else if(brand.contains("xiaomi")){
			id=1;
		}else if(brand.contains("redmi")){
			id=1;
		}else if(brand.contains("oppo")){
			id=2;
		}else if(brand.contains("vivo")){
			id=3;
		}
		return id;
	}
}
