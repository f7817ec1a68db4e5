/*
 * Keeps the player's bookmark counts and the purchase, bonus and epilogue flags in one shared
 * instance backed by a private SharedPreferences file. getInstance creates the instance once and
 * loads every field from the file. Callers then change the public fields directly and must call
 * saveFile to keep the changes. updateDaySiori fetches the current time over the network, then,
 * under the instance lock, refills the daily count once per calendar day and saves. readFile and
 * saveFile use the same keys, so a field added to one must also be added to the other.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * しおりと購入状況を格納するクラス
 *
 */
public class ShopData {

	private static final String FILE_NAME = "ShopData";

	/** 毎日補充されるしおりの枚数 */
	private static final int DAY_SIORI = 4;

	/**
	 * getInstance is the only writer of this field, and nothing here resets it.
	 */
	private static ShopData shopData; // 自分自身

	/**
	 * Set only by the first getInstance(Context) call.
	 */
	public Context m_context = null;

	/**
	 * updateDaySiori overwrites countSiori with DAY_SIORI each new day; countShopSiori is never
	 * changed in this class.
	 */
	public int countSiori = 0;			// 毎日のしおり
	public int countShopSiori = 0;		// 購入・特典のしおり

	public boolean isSharuSiori = false;	// 永遠の紅いしおり
	public boolean isEriSiori = false;		// 永遠の碧いしおり
	public boolean isMeruSiori = false;		// 永遠の翠のしおり
	public boolean isAllFuncFree = false;	// 全機能解放
	public boolean isBuy = false;			// 何か購入した（お茶会）

	public boolean isLineSend = false;		// LINE特典
	public boolean isTwitterSend = false;	// Twitter特典

	// エピローグ
	public boolean isEpiS01 = false;
	public boolean isEpiS02 = false;
	public boolean isEpiS03 = false;
	public boolean isEpiE01 = false;
	public boolean isEpiE02 = false;
	public boolean isEpiSonogo1S02 = false;
	public boolean isEpiSonogo1E02 = false;
	public boolean isEpiSonogo1M01 = false;

	/** 最後にしおりを補充した日（yyyyMMdd）、未補充なら "" */
	private String lastSioriDay = "";

	private ShopData(Context context) {
		m_context = context;

		// 初期データ読み込み
		readFile();
	}

	/**
	 * まだインスタンスがなければ作成する
	 */
	public static synchronized ShopData getInstance(Context context) {

		// Only the first call stores the context and reads the file. Later contexts are ignored.
		if (ShopData.shopData == null) {
			// The constructor reads the file at once, so the returned instance already holds the
			// saved values.
			ShopData.shopData = new ShopData(context);
		}

		return ShopData.shopData;
	}

	/**
	 * ファイル読み込み
	 */
	private void readFile() {

		// With a null context the fields keep their initial values and saveFile does nothing as
		// well, so an instance first created with null never stores anything.
		if (m_context == null) {
			return;
		}

		SharedPreferences shared = m_context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// Each default matches the field's initializer, so a missing key reads the same as on a
		// fresh install.
		countSiori = shared.getInt("countSiori", 0);
		countShopSiori = shared.getInt("countShopSiori", 0);
		isSharuSiori = shared.getBoolean("isSharuSiori", false);
		isEriSiori = shared.getBoolean("isEriSiori", false);
		isMeruSiori = shared.getBoolean("isMeruSiori", false);
		isAllFuncFree = shared.getBoolean("isAllFuncFree", false);
		isBuy = shared.getBoolean("isBuy", false);
		isLineSend = shared.getBoolean("isLineSend", false);
		isTwitterSend = shared.getBoolean("isTwitterSend", false);
		isEpiS01 = shared.getBoolean("isEpiS01", false);
		isEpiS02 = shared.getBoolean("isEpiS02", false);
		isEpiS03 = shared.getBoolean("isEpiS03", false);
		isEpiE01 = shared.getBoolean("isEpiE01", false);
		isEpiE02 = shared.getBoolean("isEpiE02", false);
		isEpiSonogo1S02 = shared.getBoolean("isEpiSonogo1S02", false);
		isEpiSonogo1E02 = shared.getBoolean("isEpiSonogo1E02", false);
		isEpiSonogo1M01 = shared.getBoolean("isEpiSonogo1M01", false);
		lastSioriDay = shared.getString("lastSioriDay", "");
	}

	/**
	 * 現在のデータを保存する
	 */
	public synchronized void saveFile() {

		if (m_context == null) {
			return;
		}

		SharedPreferences shared = m_context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		editor.putInt("countSiori", countSiori);
		editor.putInt("countShopSiori", countShopSiori);
		editor.putBoolean("isSharuSiori", isSharuSiori);
		editor.putBoolean("isEriSiori", isEriSiori);
		editor.putBoolean("isMeruSiori", isMeruSiori);
		editor.putBoolean("isAllFuncFree", isAllFuncFree);
		editor.putBoolean("isBuy", isBuy);
		editor.putBoolean("isLineSend", isLineSend);
		editor.putBoolean("isTwitterSend", isTwitterSend);
		editor.putBoolean("isEpiS01", isEpiS01);
		editor.putBoolean("isEpiS02", isEpiS02);
		editor.putBoolean("isEpiS03", isEpiS03);
		editor.putBoolean("isEpiE01", isEpiE01);
		editor.putBoolean("isEpiE02", isEpiE02);
		editor.putBoolean("isEpiSonogo1S02", isEpiSonogo1S02);
		editor.putBoolean("isEpiSonogo1E02", isEpiSonogo1E02);
		editor.putBoolean("isEpiSonogo1M01", isEpiSonogo1M01);
		editor.putString("lastSioriDay", lastSioriDay);

		// commit writes synchronously, so the values are on disk when saveFile returns.
		editor.commit();
	}

	/**
	 * 日が変わっていれば毎日のしおりを4枚に補充する。
	 * 時刻はNTPから取得する（取得できなければ例外）。
	 * @return 0:補充なし 1:4枚補充 2:残りがあったので、超えた分を切り捨てて4枚にした
	 */
	public int updateDaySiori() throws Exception {

		// The time is fetched outside the lock, so saveFile() never waits for the network.
		Date now = NtpManage.getNowDate();
		// Locks the same monitor as the synchronized saveFile, so no save can run between the day
		// check and the storing of the refill.
		synchronized (this) {
			return updateDaySiori(now);
		}
	}

	private int updateDaySiori(Date now) {
		// The day is formatted in the device's default time zone even though the instant comes
		// from the network, so a new day begins at local midnight. Locale.US keeps the digits
		// ASCII. Fixed-width yyyyMMdd strings sort in date order, so compareTo below acts as a
		// date comparison.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);

		// 同じ日（または時計が戻った場合）は補充しない
		if (today.compareTo(lastSioriDay) <= 0) {
			return 0;
		}

		// Remaining daily bookmarks plus four would pass four, so the remainder is dropped.
		int result = (countSiori > 0) ? 2 : 1;
		// Example: with 2 left from the previous day the method returns 2 and the count becomes 4;
		// with 0 left it returns 1 and the count also becomes 4.
		countSiori = DAY_SIORI;
		lastSioriDay = today;
		// saveFile is also synchronized on this; the lock is already held, so the call simply
		// re-enters it.
		saveFile();

		return result;
	}
}
