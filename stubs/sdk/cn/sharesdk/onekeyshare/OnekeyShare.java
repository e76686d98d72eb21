package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the share SDK's one-click share panel, which no registry serves: show() hands the
 * title, the text and the link to the system's share sheet (Intent.ACTION_SEND, plain text).
 */
public class OnekeyShare {

	private String title = null;
	private String titleUrl = null;
	private String text = null;
	private String url = null;

	/**
	 * The system's sheet has no edit page to skip.
	 */
	public void setSilent(boolean silent) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The system's sheet gets plain text only.
	 */
	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		String link = TextUtils.isEmpty(url) ? titleUrl : url;
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			content.append(text);
		}
		if (!TextUtils.isEmpty(link)) {
			if (content.length() > 0) {
				content.append('\n');
			}
			content.append(link);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		Intent chooser = Intent.createChooser(intent, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
