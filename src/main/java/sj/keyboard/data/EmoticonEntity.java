/*
 * Holds one emoticon's event type, icon URI and content text, filled in either through a
 * constructor or through the setters.
 */
package sj.keyboard.data;

public class EmoticonEntity {

    /** 事件 */
    private long    mEventType;
    /** 图片url */
    private String  mIconUri;
    /** 表情 */
    private String  mContent;

    public EmoticonEntity() {

    }

	public long getEventType() {
		return mEventType;
	}

	public void setEventType(long mEventType) {
		this.mEventType = mEventType;
	}

	public String getIconUri() {
		return mIconUri;
	}

	public void setIconUri(String mIconUri) {
		this.mIconUri = mIconUri;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public EmoticonEntity(long eventType, String iconUri, String content) {
		super();
		mEventType = eventType;
		mIconUri = iconUri;
		mContent = content;
	}

	/**
	 * The event type stays at its default of 0 here.
	 */
	public EmoticonEntity(String iconUri, String content) {
		super();
		mIconUri = iconUri;
		mContent = content;
	}

	/**
	 * Only the content is set; the icon URI stays null and the event type stays 0.
	 */
	public EmoticonEntity(String content) {
		super();
		mContent = content;
	}

}
