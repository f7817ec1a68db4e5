/*
 * Downloads a fixed list of files into the app's private storage on a background thread while a
 * modal progress dialog shows a running story text. onPreExecute builds and shows the dialog on
 * the UI thread before any work starts. doInBackground fetches each file in order, from the
 * primary base URL and then if needed from the backup, and after each file it posts the next
 * message and publishes the percent done. onProgressUpdate moves the bar, and onPostExecute or
 * onCancelled dismisses the dialog, so all of them rely on the dialog that onPreExecute created.
 */
package common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

// 引数はString、途中経過はInteger、doInBackgroundの戻り値はLongで受け渡します。
public class AppLoader extends AsyncTask<String, Integer,Long>{
	/**
	 * Index into messages, advanced only inside the runnables posted to mHandler, one per file, so
	 * the shown text follows the file order.
	 */
	private int messegeCount = 0;
    ProgressDialog dialog;
    /**
     * Static, so it is created when the class is initialized and bound to the Looper of that
     * thread; runnables posted from doInBackground run there, not on the worker.
     */
    public static Handler mHandler = new Handler();
    // Context
    Context context;
    // コンストラクタ
    public AppLoader(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // ProgressDialogを生成
        dialog = new ProgressDialog(context);
        //タイトル設定
        dialog.setTitle("音楽データ取得中・・・");
        // プログレスダイアログのメッセージを設定
        dialog.setMessage("女神ラティアを信仰対象とした宗教国家、ランスブルグ。\n隣国ミドレウスの無宗教を批判したことから戦争が始まる。");
        //プログレスダイアログのスタイル
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // プログレスダイアログのキャンセルが可能かどうかを設定
        dialog.setCancelable(false);
        // The bar counts in percent, matching the values published from doInBackground.
        dialog.setMax(100);
        //初期値
        dialog.setProgress(0);
        //ダイアログ外クリックで閉じないように
        dialog.setCanceledOnTouchOutside(false);
        // プログレスダイアログを表示
        dialog.show();
    }

	private String url1 = "http://dl1.example/download/";
	// url1から取得できなかった時の予備
	private String url2 = "http://dl2.example/download/";
    private String[] music_file = {"BG0001.mp3", "BG0002.mp3",
    		"BG0003.mp3","BG0004.mp3","BG0005.mp3","BG0006.mp3","BG0007.mp3",
    		"BG0008.mp3","BG0009.mp3","BG0010.mp3","BG0011.mp3","BG0012.mp3",
    		"BG0013.mp3","BG0014.mp3","BG0015.mp3","BG0016.mp3","BG0017.mp3",
    		"BG0018.mp3","BG0019.mp3","BG0020.mp3","BG0021.mp3","file_read_end.txt"};
    private String [] messages = {
    		"「女神ラティアがいるというなら守られてみせよ」と攻め込まれ、３０年に及んだ戦争の最後、" +
    				"圧倒的な戦力差で首都まで攻め込まれたランスブルグ。",
    		"「女神ラティアがいるというなら守られてみせよ」と攻め込まれ、３０年に及んだ戦争の最後、" +
    				"圧倒的な戦力差で首都まで攻め込まれたランスブルグ。",
    		"「女神ラティアがいるというなら守られてみせよ」と攻め込まれ、３０年に及んだ戦争の最後、" +
    				"圧倒的な戦力差で首都まで攻め込まれたランスブルグ。",
    		"しかし巫女が女神のお告げを聞き、未来を予言。",
    		"しかし巫女が女神のお告げを聞き、未来を予言。",
    		"予言どおりにミドレウス軍は雷雨に打たれ、女神に恐れをなしたミドレウス軍は撤退した。",
    		"予言どおりにミドレウス軍は雷雨に打たれ、女神に恐れをなしたミドレウス軍は撤退した。",
    		"それから10年後。巫女はさらに予言を行った。それは、国に不吉を呼ぶ存在、異能者の出現の予言。",
    		"それから10年後。巫女はさらに予言を行った。それは、国に不吉を呼ぶ存在、異能者の出現の予言。",
    		"それから10年後。巫女はさらに予言を行った。それは、国に不吉を呼ぶ存在、異能者の出現の予言。",
    		"巫女はその予言の直後、異能者に殺されてしまう。",
    		"巫女はその予言の直後、異能者に殺されてしまう。",
    		"巫女を殺した異能者は捕らえられ火あぶりにされた",
    		"巫女を殺した異能者は捕らえられ火あぶりにされた",
    		"その後も異能を持つ人間が現れるたび、魔女狩りのような相次ぐ密告とともに、" +
    				"孤島ハードルドへ異能者を幽閉する日々が続いた。",
    		"その後も異能を持つ人間が現れるたび、魔女狩りのような相次ぐ密告とともに、" +
    				"孤島ハードルドへ異能者を幽閉する日々が続いた。",
    		"その後も異能を持つ人間が現れるたび、魔女狩りのような相次ぐ密告とともに、" +
    				"孤島ハードルドへ異能者を幽閉する日々が続いた。",
    		"物語の始まりは、さらにその100年後の世界。",
    		"物語の始まりは、さらにその100年後の世界。",
    		"異能者と関わることを避けられない彼女たちは、どのようにこの世を生きるのかーー",
    		"異能者と関わることを避けられない彼女たちは、どのようにこの世を生きるのかーー",
    		"異能者と関わることを避けられない彼女たちは、どのようにこの世を生きるのかーー",
    		"コイチャでは、異性との恋愛はもちろんのこと、友情や物語も重視。",
    		"コイチャでは、異性との恋愛はもちろんのこと、友情や物語も重視。",
    		"コイチャでは、異性との恋愛はもちろんのこと、友情や物語も重視。",
    		"毎日ほのぼのと遊んでいただければと思います。",
    		"毎日ほのぼのと遊んでいただければと思います。",
    		"毎日ほのぼのと遊んでいただければと思います。",
    		"この人も、もしかして私のことが・・・？　そんなドキドキをあなたに！",
    		"この人も、もしかして私のことが・・・？　そんなドキドキをあなたに！",
    		"この人も、もしかして私のことが・・・？　そんなドキドキをあなたに！",
    		""
    };
    
    /**
     * Each pass publishes 100 * (i + 1) / 22 with integer division, so the first file reports 4,
     * the eleventh 50 and the last exactly 100; a file that fails on both URLs still counts.
     * onPostExecute does not read the returned value.
     */
    @Override
    // バックグラウンドで行う処理
    protected Long doInBackground(String... params) {
        // ここではファイルをダウンロードしてします。
        // ループ処理
        for (int i = 0; i < music_file.length; i++) {
            // Only an IOException from the primary URL leads to the backup URL; any other
            // exception is logged and the loop goes on to the next file with no retry.
            try {
				downLoadFile(url1 + music_file[i]);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					downLoadFile(url2 + music_file[i]);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        try {
				// The text change is posted to mHandler rather than made here, because this method
				// runs on a worker thread.
				mHandler.post(
						new Runnable() {
							@Override
							public void run() {
								try {
						    		   dialog.setMessage(messages[messegeCount++]);
						    	   } catch(Exception e) {}
							}});
			} catch (Exception e) {
				e.printStackTrace();
			}

            // 途中経過を出力（ダウンロード済みファイル数の割合）
            publishProgress(100 * (i + 1) / music_file.length);
        }

        //戻り値でこのスレッドの戻り値を指定します。
        return 123L;
    }

    private void downLoadFile(String url) throws IOException {
		// The saved name is the text after the last '/', so a URL ending in BG0001.mp3 is written
		// as BG0001.mp3 in private app storage, replacing any earlier file of that name.
		URL u = new URL(url);
		URLConnection uc = u.openConnection();
		//ファイルの名前を取得
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		//ファイルを保存する操作（成功しても失敗しても両方閉じる）
		try (InputStream is = uc.getInputStream();
				FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			byte[] buf = new byte[4096]; //4KBずつ読み込み
			int len = 0;
			// read returns -1 only at the end of the stream, so every chunk is copied;
			// try-with-resources closes both streams even when a read or write throws, and that
			// IOException then reaches doInBackground.
			while ((len = is.read(buf)) >= 0) { //読み込むデータがあったら
				fos.write(buf, 0, len);
			}
			fos.flush();
		}
    }

    @Override
    // 途中経過の表示処理
    protected void onProgressUpdate(Integer... progress) {
        dialog.setProgress(progress[0]);
    }

    @Override
    // キャンセルが呼ばれた時の処理
    protected void onCancelled() {
       //キャンセルが呼ばれた時はプログレスダイアログを閉じる
       dialog.dismiss();
    }

    @Override
    protected void onPostExecute(Long result) {
        //  doInBackground()の戻り値をresultで取得しています。
        // プログレスダイアログを閉じる
       dialog.dismiss();
    }
}
