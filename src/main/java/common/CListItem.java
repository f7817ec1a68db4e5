/*
 * Carries what one list row displays: a main text that can be cut to 25 characters, an optional
 * sub text and image file name, a gray flag and a text size. Every constructor forwards down to
 * the six-argument one, which fills in the defaults, while the ID tag is set on its own through
 * setTag.
 */
package common;

public class CListItem {
	private String text;                    //メインテキスト
	private String tag;                     //タグ → ＡＰＩから取得したＩＤ値を格納
	private String underText = null;        //サブテキスト
	private String imageFileName = null;    //画像ファイル名
	public boolean isGray = false;			//グレー状態
    private float textSize = 20;

	public CListItem(String text) {
        // Uses an empty sub text, no image, no slicing, not gray and size 20.
        this(text, "", null, false);
    }

    public CListItem(String text, String underText) {
        this(text, underText, null);
    }

    public CListItem(String text, String underText, String imageFileName) {
        this(text, underText, imageFileName, false);
    }

    public CListItem(String text, String underText, String imageFileName, boolean isTextSlice) {
        this(text, underText, imageFileName, isTextSlice, false);
    }

    public CListItem(String text, String underText, String imageFileName, boolean isTextSlice, float textSize) {
        this(text, underText, imageFileName, isTextSlice, false, textSize);
    }

    public CListItem(String text, String underText, String imageFileName, boolean isTextSlice, boolean isGray) {
        this(text, underText, imageFileName, isTextSlice, isGray, 20);
    }

    /**
     * With isTextSlice the text must be non-null; a 30-character title becomes its first 25
     * characters plus '…', 26 in all, while one of exactly 25 stays as it is.
     */
    public CListItem(String text, String underText, String imageFileName, boolean isTextSlice, boolean isGray, float textSize) {
        this.isGray = isGray;

        // タイトルが２５文字を超える場合、カットする
        if(isTextSlice) {
            if (text.length() > 25) {
                text = text.substring(0, 25) + "…";
            }
        }

        this.text = text;
        this.underText = underText;
        this.imageFileName = imageFileName;

        this.textSize = textSize;
    }

	
	public String getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Null until setTag is called, since no constructor sets it.
	 */
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getUnderText() {
		return underText;
	}
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
