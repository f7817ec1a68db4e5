package common;

import java.net.InetAddress;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class NtpManage {
	/**
	 * Blocking network call. Android rejects it on the main thread. getReturnTime is the local
	 * clock when the reply arrived.
	 */
	public static Date getNowDate() throws Exception{
		
		    NTPUDPClient client = new NTPUDPClient();
		    client.open();
		    
		    InetAddress inetAddress = InetAddress.getByName("ntp.nict.jp"); // 日本標準時サーバ
		    // 現在日付時刻を取得
		    TimeInfo timeInfo = client.getTime(inetAddress);
		    
		    client.close();
		    
		    Date now = new Date(timeInfo.getReturnTime());
		    return now;
		    
		    
	}
}
