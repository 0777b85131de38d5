package lu.ralsalor.app.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Class to assist sending feedback messages.
 */
public class SMSHelper {

	/**
	 * Open the SMS application with a prefilled number and message.
	 * 
	 * @param context
	 * @param number
	 * @param message
	 */
	public static void sendMessage(Context context, String number, String message) {
		// Does nothing when the number or the message is null or empty.
		if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(message)) {
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse(String.format("sms:%s", number)));
		    intent.putExtra("sms_body", message);
		    // Throws ActivityNotFoundException if no app handles sms: URIs; it is not caught here.
		    context.startActivity(intent);
		}
	}
}
