package com.altania.wapp.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.CurrencyType;
import com.altania.wapp.platform.auth.MD5Util;
import com.altania.wapp.platform.language.LocaleEn;
import com.altania.wapp.platform.language.LocaleZh;
import com.altania.wapp.platform.logmgr.Log;

import org.json.JSONException;
import org.json.JSONStringer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the whole app: request bodies, the JSONReader sentinels, dates and
 * the phone/server time zone, version strings, power units, chart labels, pictures and a few
 * screen helpers. Not to be confused with ui.common.Utils, which holds network and file helpers.
 */
public class Utils {
    private static final String TAG = "Utils";

    private static final long HOUR_MILLIS = 60L * 60 * 1000;

    /** Power units from kW upwards, each 1000 times the one before. */
    private static final String[] POWER_UNITS = {"kW", "MW", "GW"};

    /** Time zone ids of Beijing time in the phone's zone database. */
    private static final List<String> BEIJING_ZONE_IDS = Arrays.asList("Asia/Shanghai", "Asia/Chongqing",
            "Asia/Chungking", "Asia/Harbin", "PRC");

    /** The part of a version string after the product name: V100R005C00SPC100, V100R005, ... */
    private static final Pattern VERSION_PATTERN = Pattern.compile("V\\d+R\\d+.*");

    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    /** Interface version of this app, sent to the server as appVersion of app/version. */
    private static final String WAPP_I_VERSION = "IES3.0.0";

    /** Open pages of the group home, oldest first; the first one is the group home itself. */
    private static final List<Activity> GROUP_HOME_ACTIVITYS = new ArrayList<Activity>();

    private Utils() {
    }

    // ---------------------------------------------------------------- request bodies

    /**
     * JSON object of the flat string values of args, the body of a POST. A null value is sent as
     * JSON null. Returns null (no body) for a null map or when the text cannot be built.
     */
    public static String createReqArgs(Map<String, String> args) {
        return createJson(args, null);
    }

    /** The flat values of args next to arrays of flat objects, e.g. "causeCodeList":[{...}]. */
    public static String createReqArgs(Map<String, String> args, Map<String, List<Map<String, String>>> lists) {
        return createJson(args, lists);
    }

    /** Nested objects (e.g. "annexBaseInfo":{...}) next to arrays of flat objects. */
    public static String createReqArgs2(Map<String, Map<String, String>> objects,
                                        Map<String, List<Map<String, String>>> lists) {
        return createJson(objects, lists);
    }

    /** The flat values of args next to nested objects, e.g. "query":{...} or "sourceFilter":{...}. */
    public static String createReqArgs3(Map<String, String> args, Map<String, ?> objects) {
        return createJson(args, objects);
    }

    private static String createJson(Map<String, ?> first, Map<String, ?> second) {
        if (first == null) {
            return null;
        }
        try {
            JSONStringer stringer = new JSONStringer().object();
            writeEntries(stringer, first);
            if (second != null) {
                writeEntries(stringer, second);
            }
            return stringer.endObject().toString();
        } catch (JSONException e) {
            Log.e(TAG, "createReqArgs error", e);
            return null;
        }
    }

    private static void writeEntries(JSONStringer stringer, Map<String, ?> map) throws JSONException {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            stringer.key(entry.getKey());
            writeValue(stringer, entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeValue(JSONStringer stringer, Object value) throws JSONException {
        if (value instanceof Map) {
            stringer.object();
            writeEntries(stringer, (Map<String, ?>) value);
            stringer.endObject();
        } else if (value instanceof List) {
            stringer.array();
            for (Object item : (List<?>) value) {
                writeValue(stringer, item);
            }
            stringer.endArray();
        } else {
            stringer.value(value);
        }
    }

    /** Prefixes "http://" unless the address already names http or https. */
    public static String generateUrlWithHttp(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    /** Whether url parses as a URI with a host. */
    public static boolean hasValidURI(String url) {
        if (url == null) {
            return false;
        }
        try {
            return new URI(url).getHost() != null;
        } catch (URISyntaxException e) {
            Log.e(TAG, "Invalid URI:" + url);
            return false;
        }
    }

    /** AES of data with the MD5 of key, Base64 text. */
    public static String encrypt(String data, String key) throws Exception {
        byte[] keyBytes = MD5Util.encrypt(key).substring(0, 16).getBytes(Charset.forName("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] result = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    // ---------------------------------------------------------------- JSONReader sentinels

    /** JSONReader gives Double.MIN_VALUE for a missing double. */
    public static boolean isDoubleMinValue(double value) {
        return value == Double.MIN_VALUE;
    }

    /** JSONReader gives Integer.MIN_VALUE for a missing int. */
    public static boolean isIntegerMinValue(int value) {
        return value == Integer.MIN_VALUE;
    }

    /** JSONReader gives Long.MIN_VALUE for a missing long. */
    public static boolean isLongMinValue(long value) {
        return value == Long.MIN_VALUE;
    }

    /** JSONReader gives Float.MIN_VALUE for a missing float. */
    public static boolean isFloatMinValue(float value) {
        return value == Float.MIN_VALUE;
    }

    /** A missing latitude or longitude. */
    public static boolean judgeLatlngIsNull(double latitude, double longitude) {
        return isDoubleMinValue(latitude) || isDoubleMinValue(longitude);
    }

    /** A latitude outside -90..90 or a longitude outside -180..180. */
    public static boolean judgeLatlngIsInvalid(double latitude, double longitude) {
        return latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180;
    }

    // ---------------------------------------------------------------- language, version

    /** Language of the app's configuration, e.g. "zh", "en", "ja". */
    public static String getConfigLanguge(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(getConfigLanguge(context));
    }

    /** Whether the app runs in Chinese; the phone's language before the application exists. */
    private static boolean isAppZh() {
        Context context = WApplication.getContext();
        return context != null ? isZh(context) : "zh".equals(Locale.getDefault().getLanguage());
    }

    public static String getWappIVersion() {
        return WAPP_I_VERSION;
    }

    /**
     * Compares two server versions by the numbers after the product name (V, R, C, SPC or CP),
     * so "IEMSPV710V200R005C00SPC200" and "PV710V200R005C00SPC200" are equal. A missing part
     * counts as 0. Negative, zero or positive as version1 is lower, equal or higher. Throws
     * IllegalArgumentException (NullPointerException for null) when a version has no VxxxRxxx
     * part; callers keep their flags then.
     */
    public static int versionCompare(String version1, String version2) {
        List<Integer> numbers1 = versionNumbers(version1);
        List<Integer> numbers2 = versionNumbers(version2);
        int size = Math.max(numbers1.size(), numbers2.size());
        for (int i = 0; i < size; i++) {
            int number1 = i < numbers1.size() ? numbers1.get(i) : 0;
            int number2 = i < numbers2.size() ? numbers2.get(i) : 0;
            if (number1 != number2) {
                return number1 < number2 ? -1 : 1;
            }
        }
        return 0;
    }

    /** Same rule as versionCompare, for the IEMSPV/PV/PVMS names. */
    public static int versionCompareNew(String version1, String version2) {
        return versionCompare(version1, version2);
    }

    /** Same rule as versionCompare, used for the 6.3 node check. */
    public static int versionCompareNew1(String version1, String version2) {
        return versionCompare(version1, version2);
    }

    /**
     * Whether a server version is before IES3.0.0. The number after "IES" counts as a number, so
     * "IES2.9.9" is before and "IES10.0.0" is not; a version without one is compared as text.
     */
    public static boolean isBeforeIes3(String version) {
        String prefix = "IES";
        int i = prefix.length();
        if (!version.startsWith(prefix) || i >= version.length() || !Character.isDigit(version.charAt(i))) {
            return version.compareTo("IES3.0.0") < 0;
        }
        int start = i;
        while (i < version.length() && Character.isDigit(version.charAt(i))) {
            i++;
        }
        try {
            return Integer.parseInt(version.substring(start, i)) < 3;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static List<Integer> versionNumbers(String version) {
        Matcher matcher = VERSION_PATTERN.matcher(version);
        if (!matcher.find()) {
            throw new IllegalArgumentException("Invalid version:" + version);
        }
        List<Integer> numbers = new ArrayList<Integer>();
        Matcher digits = DIGITS_PATTERN.matcher(matcher.group());
        while (digits.find()) {
            numbers.add(Integer.valueOf(digits.group()));
        }
        return numbers;
    }

    // ---------------------------------------------------------------- time zone

    /**
     * The phone time mobileTime moved to the same wall-clock time in the server's zone
     * (serverTimeZone in hours east of UTC). Integer.MIN_VALUE (no zone known) leaves the time.
     */
    public static long timeMobileToServer(long mobileTime, int serverTimeZone) {
        if (isIntegerMinValue(serverTimeZone)) {
            return mobileTime;
        }
        return mobileTime + TimeZone.getDefault().getOffset(mobileTime) - serverTimeZone * HOUR_MILLIS;
    }

    /**
     * The server time serverTime moved so that the phone shows the wall-clock time of the
     * server's zone stored in LocalData; the reverse of timeMobileToServer.
     */
    public static long timeServerToMobile(long serverTime) {
        int serverTimeZone = LocalData.getInstance().getTimeZone();
        if (isIntegerMinValue(serverTimeZone) || isLongMinValue(serverTime)) {
            return serverTime;
        }
        long wallTime = serverTime + serverTimeZone * HOUR_MILLIS;
        TimeZone phoneZone = TimeZone.getDefault();
        long guess = wallTime - phoneZone.getOffset(wallTime);
        return wallTime - phoneZone.getOffset(guess);
    }

    /** Whether the phone's zone is Beijing time. */
    public static boolean isBeijingTimezone() {
        return BEIJING_ZONE_IDS.contains(TimeZone.getDefault().getID());
    }

    // ---------------------------------------------------------------- dates

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    private static long parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time).getTime();
        } catch (ParseException e) {
            Log.e(TAG, "parse time error:" + time);
            return 0;
        }
    }

    /** yyyy-MM-dd */
    public static String getFormatTimeYYMMDD(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** yyyyMMdd */
    public static String getFormatTimeYYMMDD1(long time) {
        return format(time, "yyyyMMdd");
    }

    /** The date in the form of the app's language; "" for a missing time. */
    public static String getFormatTimeYYMMDD2(long time) {
        if (isLongMinValue(time)) {
            return "";
        }
        if (isAppZh()) {
            return LocaleZh.getFormatTimeMMMddyyyy(time);
        }
        return LocaleEn.getFormatTimeMMMddyyyy(time);
    }

    /** Year and month in the form of the app's language. */
    public static String getFormatTimeYYMM(long time) {
        if (isAppZh()) {
            return LocaleZh.getFormatTimeYYMM(time);
        }
        return LocaleEn.getFormatTimeYYMM(time);
    }

    /** yyyy-MM */
    public static String getFormatTimeYYMM1(long time) {
        return format(time, "yyyy-MM");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getFormatTimeYYMMDDHHmm(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd HH:mm, "" for a missing time; read back by getMillisFromYYMMDDHHmm. */
    public static String getFormatTimeYYMMDDHHmm2(long time) {
        if (isLongMinValue(time) || time <= 0) {
            return "";
        }
        return getFormatTimeYYMMDDHHmm(time);
    }

    /** A server time in milliseconds (as text) as yyyy-MM-dd HH:mm:ss; other text unchanged. */
    public static String getFormatTimeYYMMDDHHmmss(String time) {
        try {
            return getFormatTimeYYMMDDHHmmss2(Long.parseLong(time));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** yyyy-MM-dd HH:mm:ss; read back by getMillisFromYYMMDDHHmmss2. */
    public static String getFormatTimeYYMMDDHHmmss2(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyyMMddHHmmss, for file names. */
    public static String getFormatTimeYYMMDDHHmmss3(long time) {
        return format(time, "yyyyMMddHHmmss");
    }

    /** A yyyyMMddHHmmss text (or milliseconds) as yyyy-MM-dd HH:mm:ss; other text unchanged. */
    public static String getFormatTimeYYYYMMDDHHmmss3(String time) {
        if (time != null && time.matches("\\d{14}")) {
            return getFormatTimeYYMMDDHHmmss2(parse(time, "yyyyMMddHHmmss"));
        }
        return getFormatTimeYYMMDDHHmmss(time);
    }

    /** yyyy-MM-dd HH:mm:ss, "" for no time. */
    public static String getLongTimeYYMMDDHHmmss3(Long time) {
        if (time == null || isLongMinValue(time)) {
            return "";
        }
        return getFormatTimeYYMMDDHHmmss2(time);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getLongTimeYYMMDDHHmmss4(long time) {
        return getLongTimeYYMMDDHHmmss3(time);
    }

    /** A server time in milliseconds (as text) as yyyy-MM-dd HH:mm:ss. */
    public static String millsTimeToYMDHMS(String time) {
        return getFormatTimeYYMMDDHHmmss(time);
    }

    /** HH:mm:ss */
    public static String getFormatTimeHHmmss(long time) {
        return format(time, "HH:mm:ss");
    }

    /** H:mm:ss */
    public static String getFormatTimeHmmss(long time) {
        return format(time, "H:mm:ss");
    }

    /** yyyy-MM-dd HH:mm to milliseconds, 0 for empty or unreadable text. */
    public static long getMillisFromYYMMDDHHmm(String time) {
        return parse(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd HH:mm:ss to milliseconds, 0 for empty or unreadable text. */
    public static long getMillisFromYYMMDDHHmmss2(String time) {
        return parse(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** The current year, yyyy. */
    public static String getNowYear() {
        return format(System.currentTimeMillis(), "yyyy");
    }

    /** The current month, MM. */
    public static String getNowMonth() {
        return format(System.currentTimeMillis(), "MM");
    }

    /** Today's day of the month, 1..31. */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Today's day of the month, 1..31. */
    public static int getDayOfMon() {
        return getCurrentMonthDay();
    }

    /** The number of days of last month, i.e. the day of its last day. */
    public static int getLastMonthDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** This time yesterday, in milliseconds. */
    public static long getYestodayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * Name of row index of a history series: statisticUnit "3" (day) gives the day of this
     * month (MM-dd), "2" (month) the month of this year (yyyy-MM), "1" (year) the year counted
     * from the current one back (index 0 = this year).
     */
    public static String handleTime2(int index, String statisticUnit) {
        Calendar calendar = Calendar.getInstance();
        if ("3".equals(statisticUnit)) {
            calendar.set(Calendar.DAY_OF_MONTH, index + 1);
            return format(calendar.getTimeInMillis(), "MM-dd");
        } else if ("2".equals(statisticUnit)) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, index);
            return format(calendar.getTimeInMillis(), "yyyy-MM");
        }
        return String.valueOf(calendar.get(Calendar.YEAR) - index);
    }

    /** Minutes as hours with two decimals. */
    public static String minuteTransformHour(int minutes) {
        return NumberFormatPresident.numberFormat(minutes / 60.0, NumberFormatPresident.FORMAT_COMMA_WITH_TWO);
    }

    // ---------------------------------------------------------------- numbers, units

    public static String numberFormat(BigDecimal value, String format) {
        return NumberFormatPresident.numberFormatBase(value, format);
    }

    public static String round(double value, int scale) {
        return NumberFormatPresident.round(value, scale);
    }

    /** value clamped to min..max. */
    public static int range(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }

    /** The template's "0" replaced by value, e.g. "Plants: 0" with 12 gives "Plants: 12". */
    public static String updateText(String template, Object value) {
        return template.replace("0", String.valueOf(value));
    }

    /**
     * {number, unit} of a power in kW, scaled to kW, MW or GW with format; {"N/A", ""} for a
     * missing value.
     */
    private static String[] powerWithUnit(double kw, String format) {
        if (isDoubleMinValue(kw)) {
            return new String[] {"N/A", ""};
        }
        double value = kw;
        int unit = 0;
        while (Math.abs(value) >= 1000 && unit < POWER_UNITS.length - 1) {
            value = value / 1000;
            unit++;
        }
        return new String[] {NumberFormatPresident.numberFormatBase(new BigDecimal(value), format), POWER_UNITS[unit]};
    }

    /** {number, unit} of a power in kW, two decimals. */
    public static String[] handlePowerUnit2(double kw) {
        return powerWithUnit(kw, NumberFormatPresident.FORMAT_COMMA_WITH_TWO);
    }

    /** {number, unit} of a capacity in MW, two decimals. */
    public static String[] handlePowerUnit3(double mw) {
        return isDoubleMinValue(mw) ? powerWithUnit(mw, "") : handlePowerUnit2(mw * 1000);
    }

    /** {number, unit} of a capacity in MW, three decimals. */
    public static String[] handlePowerUnit3Three(double mw) {
        return isDoubleMinValue(mw) ? powerWithUnit(mw, "")
                : powerWithUnit(mw * 1000, NumberFormatPresident.FORMAT_COMMA_WITH_THREE);
    }

    /** {number, unit} of a capacity in kW, two decimals. */
    public static String[] handlePowerUnit5(double kw) {
        return handlePowerUnit2(kw);
    }

    /** A power in kW as "number unit", two decimals. */
    public static String handlePowerUnit6(double kw) {
        String[] result = handlePowerUnit2(kw);
        return TextUtils.isEmpty(result[1]) ? result[0] : result[0] + " " + result[1];
    }

    /** {number, unit} of a power in kW, three decimals. */
    public static String[] handlePowerUnitJk(double kw) {
        return powerWithUnit(kw, NumberFormatPresident.FORMAT_COMMA_WITH_THREE);
    }

    /** {number, unit} of an irradiance in W/m², scaled to kW/m² from 1000 on. */
    public static String[] handlePowerUnit4(double wPerSquareMetre) {
        if (isDoubleMinValue(wPerSquareMetre)) {
            return new String[] {"N/A", ""};
        }
        if (Math.abs(wPerSquareMetre) >= 1000) {
            return new String[] {NumberFormatPresident.numberFormat(wPerSquareMetre / 1000,
                    NumberFormatPresident.FORMAT_COMMA_WITH_TWO), "kW/m²"};
        }
        return new String[] {NumberFormatPresident.numberFormat(wPerSquareMetre,
                NumberFormatPresident.FORMAT_COMMA_WITH_TWO), "W/m²"};
    }

    /** {number, unit} of a distance in metres: m below 1000, km (two decimals) from there. */
    public static String[] handleDistenceUnit(float metres) {
        if (metres >= 1000) {
            return new String[] {NumberFormatPresident.numberFormat(metres / 1000.0,
                    NumberFormatPresident.FORMAT_COMMA_WITH_TWO), "km"};
        }
        return new String[] {NumberFormatPresident.numberFormat(metres,
                NumberFormatPresident.FORMAT_COMMA_WITH_ZERO), "m"};
    }

    /** A simple-report value with the given number of decimals, "N/A" when missing. */
    public static String handlePowerUnitSimpleReport(double value, int decimals) {
        if (isDoubleMinValue(value)) {
            return "N/A";
        }
        return handlePowerUnitSimpleReportEmpty(value, decimals);
    }

    /** A simple-report value with the given number of decimals, "" when missing. */
    public static String handlePowerUnitSimpleReportEmpty(double value, int decimals) {
        if (isDoubleMinValue(value)) {
            return "";
        }
        return NumberFormatPresident.round(value, decimals);
    }

    /** The currency sign of the stored currency, "" when none was stored. */
    public static String getCurrencyType() {
        int currencyType = LocalData.getInstance().getCurrencyType();
        if (currencyType == 0) {
            return "";
        }
        return CurrencyType.parseString(currencyType).getCurrencyFlag();
    }

    // ---------------------------------------------------------------- arrays

    /** The largest value, Double.MIN_VALUE when no value is above it (empty, missing data). */
    public static double getMaxFromArray(double[] values) {
        double max = Double.MIN_VALUE;
        if (values != null) {
            for (double value : values) {
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }

    /** The smallest value that is not missing, Double.MIN_VALUE when there is none. */
    public static double getMinFromArray(double[] values) {
        int index = getIndexOfMinValue(values);
        return index < 0 ? Double.MIN_VALUE : values[index];
    }

    /** Index of the largest value that is not missing, -1 when there is none. */
    public static int getIndexOfMaxValue(double[] values) {
        int index = -1;
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (!isDoubleMinValue(values[i]) && (index < 0 || values[i] > values[index])) {
                    index = i;
                }
            }
        }
        return index;
    }

    /** Index of the smallest value that is not missing, -1 when there is none. */
    public static int getIndexOfMinValue(double[] values) {
        int index = -1;
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (!isDoubleMinValue(values[i]) && (index < 0 || values[i] < values[index])) {
                    index = i;
                }
            }
        }
        return index;
    }

    /** Index of the last value that is not missing, -1 for null or all-missing data. */
    public static int getValidIndex(double[] values) {
        int index = -1;
        if (values != null) {
            index = values.length - 1;
            while (index >= 0 && isDoubleMinValue(values[index])) {
                index--;
            }
        }
        return index;
    }

    /** Sum of the values that are not missing. */
    public static double calculateArraySum(double[] values) {
        double sum = 0;
        if (values != null) {
            for (double value : values) {
                if (!isDoubleMinValue(value)) {
                    sum += value;
                }
            }
        }
        return sum;
    }

    /** The largest column sum of stacked series (missing values count 0). */
    public static double maxColInArray(List<double[]> rows) {
        int columns = 0;
        for (double[] row : rows) {
            columns = Math.max(columns, row == null ? 0 : row.length);
        }
        double[] sums = new double[columns];
        for (double[] row : rows) {
            for (int i = 0; row != null && i < row.length; i++) {
                if (!isDoubleMinValue(row[i])) {
                    sums[i] += row[i];
                }
            }
        }
        return getMaxFromArray(sums);
    }

    /** A reversed copy; an empty array for null. */
    public static double[] reverseIntArray(double[] values) {
        if (values == null) {
            return new double[0];
        }
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[values.length - 1 - i];
        }
        return result;
    }

    private static double[] roundArray(double[] values, int scale) {
        if (values == null) {
            return new double[0];
        }
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = isDoubleMinValue(values[i]) ? values[i]
                    : new BigDecimal(values[i]).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return result;
    }

    /** A copy rounded to whole numbers (missing values kept); empty for null. */
    public static double[] getPoint0DoubleArray(double[] values) {
        return roundArray(values, 0);
    }

    /** A copy rounded to one decimal (missing values kept); empty for null. */
    public static double[] getPoint1DoubleArray(double[] values) {
        return roundArray(values, 1);
    }

    /** A copy rounded to two decimals (missing values kept); empty for null. */
    public static double[] getPoint2DoubleArray(double[] values) {
        return roundArray(values, 2);
    }

    /**
     * Rows of a history table, newest first: {values, second values (or null), row names}.
     * In day mode ("3") only the days up to today are kept. Null when there are no values.
     */
    public static List<Object> handleArray(double[] values, double[] secondValues, String statisticUnit) {
        if (values == null) {
            return null;
        }
        int count = values.length;
        if ("3".equals(statisticUnit)) {
            count = Math.min(count, getCurrentMonthDay());
        }
        double[] first = new double[count];
        double[] second = secondValues == null ? null : new double[count];
        String[] names = new String[count];
        for (int row = 0; row < count; row++) {
            int index = count - 1 - row;
            first[row] = values[index];
            if (second != null) {
                second[row] = index < secondValues.length ? secondValues[index] : Double.MIN_VALUE;
            }
            names[row] = "1".equals(statisticUnit) ? handleTime2(count - 1 - index, statisticUnit)
                    : handleTime2(index, statisticUnit);
        }
        List<Object> result = new ArrayList<Object>();
        result.add(first);
        result.add(second);
        result.add(names);
        return result;
    }

    // ---------------------------------------------------------------- chart labels

    /** Animation time of a series: two seconds for a full one, in proportion for a partial one. */
    public static long getAnimationDuration(int validIndex, int length) {
        if (length <= 0 || validIndex < 0) {
            return 0;
        }
        return 2000L * (validIndex + 1) / length;
    }

    /** A width given for a 1080 px wide screen, scaled to this screen. */
    public static float getScaleWidth(Context context, float width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / 1080f * width;
    }

    /** A height given for a 1920 px high screen, scaled to this screen. */
    public static float getScaleHeight(Context context, float height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / 1920f * height;
    }

    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2Px(context, dp);
    }

    /** Axis labels at one and two thirds of max; percent values with one decimal. */
    public static void setCalibration(Context context, TextView value1, TextView value2, double max,
                                      boolean isPercent) {
        if (isPercent) {
            value1.setText(NumberFormatPresident.numberFormat(max / 3, NumberFormatPresident.FORMAT_COMMA_WITH_ONE));
            value2.setText(NumberFormatPresident.numberFormat(max / 3 * 2, NumberFormatPresident.FORMAT_COMMA_WITH_ONE));
        } else {
            setThirds(value1, value2, null, max, NumberFormatPresident.FORMAT_COMMA_WITH_ZERO,
                    NumberFormatPresident.FORMAT_COMMA_WITH_TWO);
        }
    }

    /** Axis labels at one and two thirds of max, two decimals. */
    public static void setCalibration2(Context context, TextView value1, TextView value2, double max) {
        setThirds(value1, value2, null, max, NumberFormatPresident.FORMAT_COMMA_WITH_TWO,
                NumberFormatPresident.FORMAT_COMMA_WITH_TWO);
    }

    /** Axis labels at one third, two thirds and all of max, three decimals (radiation, CO2). */
    public static void setCalibration3(Context context, TextView value1, TextView value2, TextView valueMax,
                                       double max) {
        setThirds(value1, value2, valueMax, max, "###.000", "###.000");
    }

    /** Axis labels at one third, two thirds and all of max, two decimals (power). */
    public static void setCalibration4(Context context, TextView value1, TextView value2, TextView valueMax,
                                       double max) {
        setThirds(value1, value2, valueMax, max, "###.00", "###.00");
    }

    /** Axis labels at one third, two thirds and all of max, whole numbers (profit). */
    public static void setCalibration5(Context context, TextView value1, TextView value2, TextView valueMax,
                                       double max) {
        setThirds(value1, value2, valueMax, max, "###", "###");
    }

    /**
     * Labels scaled to the language's unit (e.g. 10^4) with formatLt below it and formatGt
     * above. With no maximum (missing or not above 0) the thirds are blank and the top shows 0.
     */
    private static void setThirds(TextView value1, TextView value2, TextView valueMax, double max,
                                  String formatLt, String formatGt) {
        if (isDoubleMinValue(max) || max <= 0) {
            value1.setText("");
            value2.setText("");
            if (valueMax != null) {
                valueMax.setText(NumberFormatPresident.numberFormatBase(BigDecimal.ZERO, formatLt));
            }
            return;
        }
        value1.setText(NumberFormatPresident.numberFormatGt(max / 3, formatLt, formatGt, ""));
        value2.setText(NumberFormatPresident.numberFormatGt(max / 3 * 2, formatLt, formatGt, ""));
        if (valueMax != null) {
            valueMax.setText(NumberFormatPresident.numberFormatGt(max, formatLt, formatGt, ""));
        }
    }

    /** text with the characters start..end-1 set as a subscript of the given relative size (CO2). */
    public static CharSequence str2SubscriptSpan(String text, int start, int end, float proportion) {
        if (text == null || start < 0 || end > text.length() || start >= end) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Longitude and latitude with four decimals and their hemispheres, e.g. 116.3975°E, 39.9087°N. */
    public static String getLocationString(double longitude, double latitude) {
        return locationString(longitude, latitude, 4);
    }

    /** Longitude and latitude with six decimals and their hemispheres. */
    public static String getLocationStringForSix(double longitude, double latitude) {
        return locationString(longitude, latitude, 6);
    }

    private static String locationString(double longitude, double latitude, int decimals) {
        String pattern = "%." + decimals + "f°%s, %." + decimals + "f°%s";
        return String.format(Locale.ENGLISH, pattern, Math.abs(longitude), longitude < 0 ? "W" : "E",
                Math.abs(latitude), latitude < 0 ? "S" : "N");
    }

    // ---------------------------------------------------------------- pictures, files

    /** The view drawn into a bitmap of its size; null for a view not laid out. */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A width x height thumbnail of the picture at path, decoded at reduced size; null if unreadable. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            sample = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** Rotation of a photo from its EXIF orientation: 0, 90, 180 or 270. */
    public static int getPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "getPictureDegree error", e);
            return 0;
        }
    }

    /** bitmap turned by degree. */
    public static Bitmap rotaingPic(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Deletes the directory at path with everything in it; true when it is gone. */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        deleteRecursively(dir);
        return !dir.exists();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            Log.e(TAG, "delete failed:" + file.getPath());
        }
    }

    /** Folder of the zipped patrol attachments (<external storage>/wapp/AttachsZip). */
    public static String getAttachZipPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "wapp" + File.separator
                + "AttachsZip";
    }

    // ---------------------------------------------------------------- screens

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shares a picture of the whole screen of the activity context. */
    public static void showShareDialog(Context context) {
        if (context instanceof Activity) {
            share(context, getViewBitmap(((Activity) context).getWindow().getDecorView()));
        }
    }

    /** Shares a picture of the title view above the whole content of the scroll view; without one, the screen. */
    public static void showShareDialog(Context context, View titleView, ScrollView scrollView) {
        if (scrollView == null) {
            showShareDialog(context);
            return;
        }
        View content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : scrollView;
        Bitmap title = getViewBitmap(titleView);
        Bitmap body = getViewBitmap(content);
        int titleHeight = title == null ? 0 : title.getHeight();
        int width = Math.max(title == null ? 0 : title.getWidth(), body == null ? 0 : body.getWidth());
        int height = titleHeight + (body == null ? 0 : body.getHeight());
        if (width <= 0 || height <= 0) {
            share(context, null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (title != null) {
            canvas.drawBitmap(title, 0, 0, null);
        }
        if (body != null) {
            canvas.drawBitmap(body, 0, titleHeight, null);
        }
        share(context, bitmap);
    }

    /** The system share chooser with the picture (saved to the cache folder) or, without one, nothing. */
    private static void share(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            toast(context, context.getString(R.string.utils_share_failed));
            return;
        }
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
                : context.getCacheDir(), "share_" + getFormatTimeYYMMDDHHmmss3(System.currentTimeMillis()) + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "share picture error", e);
            toast(context, context.getString(R.string.utils_share_failed));
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close error", e);
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.utils_share_title));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Pages of the group home, oldest first. */
    public static List<Activity> getGroupHomeActivitys() {
        return GROUP_HOME_ACTIVITYS;
    }

    public static void addGroupHomeActivity(Activity activity) {
        if (activity != null && !GROUP_HOME_ACTIVITYS.contains(activity)) {
            GROUP_HOME_ACTIVITYS.add(activity);
        }
    }

    public static void removeGroupHomeActivity(Activity activity) {
        GROUP_HOME_ACTIVITYS.remove(activity);
    }

    /** Back to the group home: finishes every page opened above the first one. */
    public static void backGroupHome() {
        for (int i = GROUP_HOME_ACTIVITYS.size() - 1; i > 0; i--) {
            GROUP_HOME_ACTIVITYS.remove(i).finish();
        }
    }

    // ---------------------------------------------------------------- analytics (Umeng)

    /** Analytics are not part of this build; the page and session calls do nothing. */
    public static void umengOnResume(Context context) {
    }

    public static void umengOnPause(Context context) {
    }

    public static void umengOnPageStart(String page) {
    }

    public static void umengOnPageEnd(String page) {
    }
}
