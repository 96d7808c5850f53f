/*
 * Maps a UI tag and a language code ("en", "de" or "he") to the text shown for that tag. Two
 * static lookups each keep their own tag list: one for labels, buttons and the about text, the
 * other for status, dialog, validation and update messages. Each lookup turns the language into an
 * outer case and the tag into an inner case, then returns that pair's literal text, or an empty
 * string when either is not listed. The static block registers the class with its runtime object
 * when the class loads and then sets the module references to null.
 */
package www.sagital.msb;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class lang {
	/**
	 * Single shared instance; every field in the class is static, so this object holds no state of
	 * its own.
	 */
	public static lang mostCurrent = new lang();
	/**
	 * Created once at class load; the package and the fully qualified class name passed here
	 * identify this module to the runtime, and the static block below uses it straight away.
	 */
	public static BA ba = new FxBA("www.sagital.msb", "www.sagital.msb.lang", null);
	/**
	 * References to the other modules, all set to null at the end of the static block; the lookups
	 * read main._appversion through the class name, not through the _main field.
	 */
	public static Common __c;
	public static dateutils _dateutils;
	public static cssutils _cssutils;
	public static main _main;
	public static mysql _mysql;
	public static jscode _jscode;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	
	public static xuiviewsutils _xuiviewsutils;

	static {
		// Registers this class's subs with ba before any event is raised, so the SHELL and CREATE
		// events below can be dispatched.
		ba.loadHtSubs(lang.class);
		// The two events are raised only when the runtime object's class name ends in ShellBA;
		// otherwise the block goes straight to resetting the fields.
		if (ba.getClass().getName().endsWith("ShellBA")) {

			ba.raiseEvent2(null, true, "SHELL", false);
			// CREATE passes the module's full name and ba itself as its arguments.
			ba.raiseEvent2(null, true, "CREATE", true, "www.sagital.msb.lang",
					ba);
		}
		// These assignments run last in class initialisation, so anything that reads the fields
		// before another module assigns them sees null.
		__c = null;
		_dateutils = null;
		_cssutils = null;
		_main = null;
		_mysql = null;
		_jscode = null;
		_b4xcollections = null;
		_httputils2service = null;
		
		_xuiviewsutils = null;	
	}

	/**
	 * Returns the Class object itself, not mostCurrent.
	 */
	public static Class<?> getObject() {
		return lang.class;
	}

	/**
	 * Declares no process globals, so it only returns an empty string.
	 */
	public static String _process_globals() throws Exception {
		return "";
	}

	/**
	 * Two-level lookup: _lang picks the outer case (en is 0, de is 1, he is 2) and _tag picks the
	 * inner case from its position in the tag list. For example, _getstring("lbl7", "de") gives
	 * language index 1, and lbl7 sits at position 2 in the list, so the result is "Sprachen". A
	 * language or tag that is not listed matches no case and ends at the final return of "".
	 */
	public static String _getstring(String _tag, String _lang) throws Exception {
		switch (BA.switchObjectToInt(_lang, "en", "de", "he")) {
		case 0:
			// The position of each tag in this 25-entry list is its case number, and the same list
			// is repeated in each language block. To add, remove or reorder a tag, change all
			// three lists and all three case sets together, or tags will return another entry's
			// text.
			switch (BA.switchObjectToInt(_tag, "lbl3", "lbl5", "lbl7", "lbl9", "lbl11", "lbl13", "lblversion", "lbl2",
					"lbl22", "lbl18", "lbl19", "lbl20", "langlbl1", "cancel", "ok", "qrlbl2", "qrlbl1", "feedbacklbl5",
					"feedbacklbl4", "feedbacklbl3", "feedbacklbl2", "feedbacklbl1", "feedbackcancel", "feedbackok",
					"abouttxt")) {
			case 0:
				return "My Salary - Backup";
			case 1:
				return "Tutorials";
			case 2:
				return "Languages";
			case 3:
				return "Share";
			case 4:
				return "Feedback";
			case 5:
				return "About";
			// The version text is built on every call from main._appversion, so it reflects
			// whatever value that field holds at call time.
			case 6:
				return "Version " + main._appversion;
			case 7:
				return "Backups";
			case 8:
				return "Backups shown:";
			case 9:
				return "Status:";
			case 10:
				return "My ip:";
			case 11:
				return "Client ip:";
			case 12:
				return "Select Language";
			case 13:
				return "Cancel";
			case 14:
				return "Ok";
			case 15:
				return "(Scan this QR Code with your mobile phone to share this app with your friends.)";
			case 16:
				return "Share";
			case 17:
				return "Message:";
			case 18:
				return "Subject:";
			case 19:
				return "Enter your email address:";
			case 20:
				return "Enter your name:";
			case 21:
				return "Feedback";
			case 22:
				return "Cancel";
			case 23:
				return "Submit";
			// The about text uses \n line breaks, so it needs a control that shows multi-line text
			// to display as laid out.
			case 24:
				return "My Salary - Backup\n\nwas created to help you backup your data to\nyour pc in an easy and simple way. Restoring\nyour backups is now much simpler and faster\nthen before.\n\nFollow the tutorials to understand how to\nuse this application correctly.\n\nMake sure to perform Backups frequently to\nensure you always have an updated backup of\nall your shifts.\n\nCreated by Dana Cohen. © Examplesoft";

			}
			// This break is reached only when the tag matched no case; control then falls through
			// to the empty-string return.
			break;
		// The German block follows the same tag order as the English one, and any entry written in
		// English is returned unchanged.
		case 1:
			switch (BA.switchObjectToInt(_tag, "lbl3", "lbl5", "lbl7", "lbl9", "lbl11", "lbl13", "lblversion", "lbl2",
					"lbl22", "lbl18", "lbl19", "lbl20", "langlbl1", "cancel", "ok", "qrlbl2", "qrlbl1", "feedbacklbl5",
					"feedbacklbl4", "feedbacklbl3", "feedbacklbl2", "feedbacklbl1", "feedbackcancel", "feedbackok",
					"abouttxt")) {
			case 0:
				return "My Salary - Backup";
			case 1:
				return "Tutorials";
			case 2:
				return "Sprachen";
			case 3:
				return "Teilen";
			case 4:
				return "Feedback";
			case 5:
				return "About";
			case 6:
				return "Version " + main._appversion;
			case 7:
				return "Backups";
			case 8:
				return "Backups shown:";
			case 9:
				return "Status:";
			case 10:
				return "Mein ip:";
			case 11:
				return "Klient ip:";
			case 12:
				return "Sprache auswählen";
			case 13:
				return "Abbrechen";
			case 14:
				return "Ok";
			case 15:
				return "(Scannen Sie den QR-Code mit Ihrem Mobiltelefon, um diese App mit Ihren Freunden zu teilen.)";
			case 16:
				return "Teilen";
			case 17:
				return "Nachricht:";
			case 18:
				return "Thema:";
			case 19:
				return "Email Addresse eingeben:";
			case 20:
				return "Namen eingeben:";
			case 21:
				return "Feedback";
			case 22:
				return "Abbrechen";
			case 23:
				return "Senden";
			case 24:
				return "My Salary - Backup\n\nwurde erstellt, um Ihnen beim Backup Ihrer Daten\nzu helfen und auf Ihren PC in einfacher Weise zu\nspeichern. Wiederherstellung Ihrer Backups ist jetzt\nviel einfacher und schneller als bisher.\n\nBefolgen Sie die Tutorials um zu verstehen, wie man\ndiese Anwendung richtig benutzt.\n\nStellen Sie sicher, dass Sie Backups regelmäßig\ndurchführen, um zu gewährleisten dass Sie immer\neine aktualisierte Sicherung besitzen.\n\nCreated by Dana Cohen. © Examplesoft";
			}
			break;
		// The Hebrew block uses the same tag order; text is returned exactly as written, with no
		// direction handling done here.
		case 2:
			switch (BA.switchObjectToInt(_tag, "lbl3", "lbl5", "lbl7", "lbl9", "lbl11", "lbl13", "lblversion", "lbl2",
					"lbl22", "lbl18", "lbl19", "lbl20", "langlbl1", "cancel", "ok", "qrlbl2", "qrlbl1", "feedbacklbl5",
					"feedbacklbl4", "feedbacklbl3", "feedbacklbl2", "feedbacklbl1", "feedbackcancel", "feedbackok",
					"abouttxt")) {
			case 0:
				return "שכרניק - גיבוי";
			case 1:
				return "מדריכים";
			case 2:
				return "שפות";
			case 3:
				return "לשתף";
			case 4:
				return "משוב";
			case 5:
				return "אודות";
			case 6:
				return "גרסה " + main._appversion;
			case 7:
				return "גיבויים";
			case 8:
				return ":הצג גיבויים";
			case 9:
				return ":סטטוס";
			case 10:
				return "IP שלי:";
			case 11:
				return "IP לקוח:";
			case 12:
				return "בחירת שפה";
			case 13:
				return "ביטול";
			case 14:
				return "אישור";
			case 15:
				return "(סרוק את הברקוד הזה בטלפון הנייד שלך כדי לשתף את האפליקציה הזו עם חבריך.)";
			case 16:
				return "שתף";
			case 17:
				return "הודעה:";
			case 18:
				return "נושא:";
			case 19:
				return "אנא הכנס כתובת מייל:";
			case 20:
				return "אנא הכנס את שמך:";
			case 21:
				return "משוב";
			case 22:
				return "ביטול";
			case 23:
				return "שלח";
			case 24:
				return "שכרניק - גיבוי\n\nנוצר כדי לעזור לך לגבות את הנתונים שלך למחשב\nבקלות ובדרך פשוטה. שחזר את הגיבויי שלך בדר\nהרבה יותר קלה ויעילה.\n\nכדי להבין איך לתפעל את התכנה יש לצפות במדריכים.\n\nהקפד לבצע גיבויים לעתים קרובות כדי להבטיח שתמיד\nיש לך גיבוי מעודכן של כל המשמרות שלך.\n\nCreated by Dana Cohen. © Examplesoft";
			}
			break;
		default:break;
	    }
		// An empty string is the single result for an unknown language and for an unknown tag, so
		// callers cannot tell these cases apart.
		return "";
	}

	/**
	 * Uses the same two-level scheme as _getstring, but with its own 41-entry tag list, cases 0 to
	 * 40. Only the position of a tag decides its text, not its name. For example,
	 * _getstring2("bdisc", "en") resolves to index 0 and then index 7, which returns
	 * "Disconnected", while "disc" at index 4 returns "Disconnect". Unlisted input returns "".
	 */
	public static String _getstring2(String _tag, String _lang) throws Exception {
		switch (BA.switchObjectToInt(_lang, "en", "de", "he")) {
		case 0:
			// The tags var1 to var8 take cases 27 to 34 and vewverneg takes case 38; each must be
			// passed exactly as spelled here, because a matching value is required to hit a case.
			switch (BA.switchObjectToInt(_tag, "title", "lvall", "serverip", "error", "disc", "con", "bcon", "bdisc",
					"nobackup", "restorewarn", "restoretophone", "restore", "yes", "cancel", "delete", "delask", "type",
					"amount", "job1", "job2", "job3", "job4", "sdtitle", "failcon", "msgsent", "msgfailed",
					"msgsenttite", "var1", "var2", "var3", "var4", "var5", "var6", "var7", "var8", "newvermsg",
					"newvertitle", "newverpos", "vewverneg", "promo1", "promo2")) {
			case 0:
				return "My Salary - Backup";
			case 1:
				return "All";
			case 2:
				return "Please enter the server ip address.";
			case 3:
				return "Error";
			case 4:
				return "Disconnect";
			case 5:
				return "Connected";
			case 6:
				return "Connect";
			case 7:
				return "Disconnected";
			case 8:
				return "No Backups available";
			case 9:
				return "You must be connected to perform a restore.";
			case 10:
				return "Are you sure you want to restore this backup to your phone?";
			case 11:
				return "Restore";
			case 12:
				return "Yes";
			case 13:
				return "Cancel";
			case 14:
				return "Delete";
			case 15:
				return "Are you sure you want to remove this backup?";
			case 16:
				return "Type";
			case 17:
				return "Amount";
			case 18:
				return "Job 1 shifts";
			case 19:
				return "Job 2 shifts";
			case 20:
				return "Job 3 shifts";
			case 21:
				return "Job 4 shifts";
			case 22:
				return "Info";
			case 23:
				return "Failed to connect";
			case 24:
				return "Message has been sent successfully.";
			case 25:
				return "Failed to send message, try again or contact us under: info@backup-app.example";
			case 26:
				return "Message sent";
			case 27:
				return "Please fill your name to continue.";
			case 28:
				return "Please fill your email address to continue.";
			case 29:
				return "Please enter a subject to continue.";
			case 30:
				return "Please enter a message to continue.";
			// Cases 31 to 34 (var5 to var8) follow the same order in each of the three language
			// blocks.
			case 31:
				return "Message sent successfully.\nWe will get back to you as soon as possible.";
			case 32:
				return "Message sent";
			case 33:
				return "Failed to send the message, please try again.";
			case 34:
				return "Please enter a valid email address.";
			case 35:
				return "There is a new version available.";
			case 36:
				return "Update available";
			case 37:
				return "Download now";
			case 38:
				return "Skip this version";
			// Cases 39 and 40 (promo1 and promo2) are returned as two separate strings, so a
			// caller building one message must join them itself.
			case 39:
				return "Hey,";
			case 40:
				return "you have to check out the awesome 'My Salary - Backup' application for Desktop on:";
			}
			// Reached when an English tag matches no case; control then falls through to the
			// empty-string return.
			break;
		// The German block uses the same order as the English list, so the same tag lands on the
		// same case number.
		case 1:
			switch (BA.switchObjectToInt(_tag, "title", "lvall", "serverip", "error", "disc", "con", "bcon", "bdisc",
					"nobackup", "restorewarn", "restoretophone", "restore", "yes", "cancel", "delete", "delask", "type",
					"amount", "job1", "job2", "job3", "job4", "sdtitle", "failcon", "msgsent", "msgfailed",
					"msgsenttite", "var1", "var2", "var3", "var4", "var5", "var6", "var7", "var8", "newvermsg",
					"newvertitle", "newverpos", "vewverneg", "promo1", "promo2")) {
			case 0:
				return "My Salary - Backup";
			case 1:
				return "Alle";
			case 2:
				return "Bitte geben Sie die IP-Adresse des Servers ein.";
			case 3:
				return "Fehler";
			case 4:
				return "Trennen";
			case 5:
				return "Verbunden";
			case 6:
				return "Verbinden";
			case 7:
				return "Getrennt";
			case 8:
				return "Keine Backups verfügbar";
			case 9:
				return "Sie müssen verbunden sein, um eine Wiederherstellung durchzuführen.";
			case 10:
				return "Möchten Sie dieses Backup wirklich auf Ihrem Handy wiederherstellen?";
			case 11:
				return "Wiederherstellen";
			case 12:
				return "Ja";
			case 13:
				return "Abbrechen";
			case 14:
				return "Löschen";
			case 15:
				return "Möchten Sie dieses Backup wirklich entfernen?";
			case 16:
				return "Typ";
			case 17:
				return "Menge";
			case 18:
				return "Job 1 shifts";
			case 19:
				return "Job 2 shifts";
			case 20:
				return "Job 3 shifts";
			case 21:
				return "Job 4 shifts";
			case 22:
				return "Info";
			case 23:
				return "Verbindung nicht möglich";
			case 24:
				return "Nachricht wurde erfolgreich gesendet.";
			case 25:
				return "Fehler beim Senden der Nachricht, versuchen Sie es erneut oder kontaktieren Sie uns unter: info@backup-app.example";
			case 26:
				return "Nachricht gesendet";
			case 27:
				return "Bitte geben Sie Ihren Namen ein, um fortzufahren.";
			case 28:
				return "Bitte geben Sie Ihre E-Mail-Adresse ein, um fortzufahren.";
			case 29:
				return "Bitte geben Sie einen Betreff ein, um fortzufahren.";
			case 30:
				return "Bitte geben Sie eine Nachricht ein, um fortzufahren.";
			case 31:
				return "Nachricht erfolgreich gesendet.\nWir werden uns so schnell wie möglich bei Ihnen melden.";
			case 32:
				return "Nachricht gesendet";
			case 33:
				return "Die Nachricht konnte nicht gesendet werden. Bitte versuchen Sie es erneut.";
			case 34:
				return "Bitte geben Sie eine gültige E-Mail-Adresse ein.";
			case 35:
				return "Es ist eine neue Version verfügbar.";
			case 36:
				return "Update verfügbar";
			case 37:
				return "Jetzt downloaden";
			case 38:
				return "Überspringe diese Version";
			case 39:
				return "Hey,";
			case 40:
				return "du musst dir die super coole Anwendung „Mein Gehalt – Backup“ für Desktop checken unter:";
			}
			break;
		// The Hebrew block uses the same 41-entry order as the other two blocks.
		case 2:
			switch (BA.switchObjectToInt(_tag, "title", "lvall", "serverip", "error", "disc", "con", "bcon", "bdisc",
					"nobackup", "restorewarn", "restoretophone", "restore", "yes", "cancel", "delete", "delask", "type",
					"amount", "job1", "job2", "job3", "job4", "sdtitle", "failcon", "msgsent", "msgfailed",
					"msgsenttite", "var1", "var2", "var3", "var4", "var5", "var6", "var7", "var8", "newvermsg",
					"newvertitle", "newverpos", "vewverneg", "promo1", "promo2")) {
			case 0:
				return "שכרניק - גיבוי";
			case 1:
				return "הכל";
			case 2:
				return "נא להזין את כתובת ה-IP של השרת.";
			case 3:
				return "שגיאה";
			case 4:
				return "להתנתק";
			case 5:
				return "מחובר";
			case 6:
				return "להתחבר";
			case 7:
				return "מנותק";
			case 8:
				return "אין גיבויים זמינים";
			case 9:
				return "עליך להיות מחובר כדי לבצע שחזור.";
			case 10:
				return "האם אתה בטוח שברצונך לשחזר את הגיבוי הזה לטלפון שלך?";
			case 11:
				return "לשחזר";
			case 12:
				return "כן";
			case 13:
				return "ביטול";
			case 14:
				return "מחיקה";
			case 15:
				return "האם אתה בטוח שברצונך להסיר את הגיבוי הזה?";
			case 16:
				return "סוג";
			case 17:
				return "כמות";
			case 18:
				return "עבודה 1";
			case 19:
				return "עבודה 2";
			case 20:
				return "עבודה 3";
			case 21:
				return "עבודה 4";
			case 22:
				return "מידע";
			case 23:
				return "ההתחברות נכשלה";
			case 24:
				return "ההודעה נשלחה בהצלחה.";
			case 25:
				return "שליחת ההודעה נכשלה, יש לנסות שנית או ליצור איתנו קשר ב: info@backup-app.example";
			case 26:
				return "הודעה נשלחה";
			case 27:
				return "אנא מלא את שמך כדי להמשיך.";
			case 28:
				return "אנא מלא את כתובת הדוא\"ל שלך כדי להמשיך.";
			case 29:
				return "אנא הזן נושא כדי להמשיך.";
			case 30:
				return "אנא הזן הודעה כדי להמשיך.";
			case 31:
				return "ההודעה נשלחה בהצלחה.\nאנו נחזור אליך בהקדם האפשרי.";
			case 32:
				return "ההודעה נשלחה";
			case 33:
				return "שליחת ההודעה נכשלה, אנא נסה שוב.";
			case 34:
				return "אנא הזן כתובת דוא\"ל תקינה.";
			case 35:
				return "יש גרסה חדשה זמינה.";
			case 36:
				return "עדכון זמין";
			case 37:
				return "הורד עכשיו";
			case 38:
				return "דלג על גרסה זו";
			case 39:
				return "היי,";
			case 40:
				return "אתה חייב לבדוק את האפליקציה המדהימה 'שכרניק - גיבוי מקומי' עבור המחשב שלך ב:";
			}
			break;
	    default: break;
		}
		// Returned for any language other than en, de or he, and for a tag that is not in the
		// list.
		return "";
	}
}
