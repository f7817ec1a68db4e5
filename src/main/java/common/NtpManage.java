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
		    // A lost reply throws after this wait instead of blocking for ever.
		    client.setDefaultTimeout(5000);
		    client.open();
		    TimeInfo timeInfo;
		    try {
			    InetAddress inetAddress = InetAddress.getByName("ntp.nict.jp"); // 日本標準時サーバ
			    // 現在日付時刻を取得
			    timeInfo = client.getTime(inetAddress);
		    } finally {
			    client.close();
		    }
		    
		    Date now = new Date(timeInfo.getReturnTime());
		    return now;
		    
		    
	}
}
