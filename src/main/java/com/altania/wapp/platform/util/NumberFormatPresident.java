/*
 * Turns doubles, ints and numeric strings into display text for the app's figures. Most methods
 * test the input with Utils.isDoubleMinValue or Utils.isIntegerMinValue and return a placeholder
 * such as "N/A", "0" or "" when that test is true. Otherwise they either format the raw value
 * directly or first pass it through WappLanguage.numberFormatToUnit, which yields a scaled number
 * string in [0] and a unit suffix in [1]. The methods that round do so through numberFormatBase,
 * which reads only the decimal places and comma from a pattern and then calls round. A few
 * random-number helpers and a guarded division sit alongside.
 */
package com.altania.wapp.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.CurrencyType;
import com.altania.wapp.platform.language.LocaleEn;
import com.altania.wapp.platform.language.LocaleZh;
import com.altania.wapp.platform.language.WappLanguage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatPresident {
	/**
	 * Pattern strings used as format arguments. numberFormatBase reads only how many characters
	 * follow the '.' and whether a ',' is present, so FORMAT_COMMA_WITH_ZERO gives whole numbers
	 * with grouping and FORMAT_WITH_ZERO gives the same without commas.
	 */
	public final static String FORMAT_COMMA_WITH_ZERO = "###,###";

	public final static String FORMAT_COMMA_WITH_ONE = "###,##0.0";
	public final static String FORMAT_COMMA_WITH_TWO = "###,##0.00";
	public final static String FORMAT_COMMA_WITH_THREE = "###,##0.000";
	public final static String FORMAT_COMMA_WITH_FOUR = "###,##0.0000";
	public final static String FORMAT_COMMA_WITH_FIVE = "###,##0.00000";
	public final static String FORMAT_WITH_ZERO = "###";
	public final static String FORMAT_WITH_ONE = "###.0";
	public final static String FORMAT_WITH_TWO = "###.00";


	/**
	 * @return [0]小于万格式,[1]大于万格式和单位
	 * */
    public static String[] numberFormatGtArray(double in, String formatStrLt,
			String formatStrGt) {
		// Returns two slots. When WappLanguage.isGtTenThousand(in) is true, [0] is the raw value
		// in formatStrLt and [1] is empty. Otherwise the array from numberFormatToUnit is reused:
		// its [0] is reformatted with formatStrGt and its [1] is kept as the unit.
		String[] strResult = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			strResult[0] = "N/A";
			strResult[1] = "";
			return strResult;
		}
		
		if(WappLanguage.isGtTenThousand(in)){
			strResult[0] = numberFormatBase(new BigDecimal(in),
					formatStrLt);
			strResult[1] = "";
			return strResult;
		}
		// numberFormatToUnit returns the scaled value as a string, which is parsed back into a
		// BigDecimal so numberFormatBase can apply the requested decimals.
		strResult = WappLanguage.numberFormatToUnit(
				WApplication.getContext(), in);
		strResult[0] = numberFormatBase(new BigDecimal(strResult[0]),
				formatStrGt);
		return strResult;
	}
    
	/**
	 * @return 格式化后的数值，不含单位
	 * */
	public static String numberFormatGt(double in, String formatStrLt,
			String formatStrGt) {
		// Same branching as numberFormatGtArray, but only the number is returned. The suffix
		// numberFormatToUnit puts in [1] is discarded, so a scaled value loses its unit.
		String[] strResult = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			strResult[0] = "N/A";
			strResult[1] = "";
			return strResult[0];
		}
		if (WappLanguage.isGtTenThousand(in)) {
            strResult[0] = numberFormatBase(new BigDecimal(in),
					formatStrLt);
			strResult[1] = "";
		} else {
        strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);
			strResult[0] = numberFormatBase(new BigDecimal(strResult[0]),
					formatStrGt);
		}
		return strResult[0];
	}

	/**
	 * @return 格式化后的数值和单位，为空时返回0
	 * */
	public static String numberFormatGt2(double in, String formatStrLt,
			String formatStrGt) {
		// Like numberFormatGt, but the number and unit suffix are returned joined, and the
		// placeholder is "0" rather than "N/A".
		String[] strResult = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			strResult[0] = "0";
			strResult[1] = "";
			return strResult[0];
		}
		if (WappLanguage.isGtTenThousand(in)) {
            strResult[0] = numberFormatBase(new BigDecimal(in),
					formatStrLt);
			strResult[1] = "";
		} else {
        strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);
			strResult[0] = numberFormatBase(new BigDecimal(strResult[0]),
					formatStrGt);
		}
		return (strResult[0] + strResult[1]);
	}
	/**
	 * @return 格式化后的数值和单位，为空时返回0.00
	 * */
	public static String numberFormatGt3(double in, String formatStrLt,
			String formatStrGt) {
		// Identical to the three-argument numberFormatGt2 except that the placeholder is "0.00".
		String[] strResult = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			strResult[0] = "0.00";
			strResult[1] = "";
			return strResult[0];
		}
		if (WappLanguage.isGtTenThousand(in)) {
            strResult[0] = numberFormatBase(new BigDecimal(in),
					formatStrLt);
			strResult[1] = "";
		} else {
        strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);
			strResult[0] = numberFormatBase(new BigDecimal(strResult[0]),
					formatStrGt);
		}
		return (strResult[0] + strResult[1]);
	}
	/**
	 * @return 带单位格式,单位在后
	 * */
	public static String numberFormatGt(double in, String formatStrLt,
			String formatStrGt, String unit) {
		// The caller's unit goes last. On the scaled branch it follows the numberFormatToUnit
		// suffix; on the direct branch it follows the number alone.
		String result = "";

		if (Utils.isDoubleMinValue(in)) {
			return "N/A";
		}

		if (WappLanguage.isGtTenThousand(in)) {
			result = numberFormatBase(
					new BigDecimal(in), formatStrLt)
					+ unit;
		} else {
			String[] strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);
			result = numberFormatBase(
					new BigDecimal(strResult[0]), formatStrGt)
					+ strResult[1]
					+ unit;
		}

		return result;
	}
	
	/**
	 * @return 带单位格式,单位在前
	 * */
	public static String numberFormatGt2(double in, String formatStrLt,
			String formatStrGt, String unit) {
		// Mirror of the four-argument numberFormatGt with unit placed before the number; the
		// numberFormatToUnit suffix still follows the number.
		String result = "";

		if (Utils.isDoubleMinValue(in)) {
			return "N/A";
		}

		if (WappLanguage.isGtTenThousand(in)) {
			result = unit + numberFormatBase(new BigDecimal(in), formatStrLt);
		} else {
			String[] strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);
			result = unit
					+ numberFormatBase(new BigDecimal(strResult[0]),
							formatStrGt) + strResult[1];
		}

		return result;
	}
	
	/*
	 * @return 带币种标识与单位格式(收益换算)
	 */
	public static String numberFormatGtToProfit(Context mContext,double in, String formatStrLt,
			String formatStrGt) {
		// Prefixes a currency sign and picks the scaling rules by currency. An empty type uses the
		// R.string.rmb sign with the WappLanguage rules. Otherwise RMB uses the LocaleZh checks
		// and every other type uses the LocaleEn checks, each prefixed with getCurrencyFlag().
		String result = "";
		if (Utils.isDoubleMinValue(in)) {
			return "N/A";
		}

		// The emptiness test and the parse below read the currency type from two different calls:
		// Utils.getCurrencyType() and LocalData.getInstance().getCurrencyType().
		if ("".equals(Utils.getCurrencyType())) {
			
			if (WappLanguage.isGtTenThousand(in)) {
				// The sign is read from mContext's resources, while unit scaling uses
				// WApplication.getContext().
				result = mContext.getResources().getString(R.string.rmb)
						+ numberFormatBase(new BigDecimal(in),
								formatStrLt);
			} else {
				String[] strResult = WappLanguage.numberFormatToUnit(
                    WApplication.getContext(), in);
				result = mContext.getResources().getString(R.string.rmb)
						+ numberFormatBase(
								new BigDecimal(strResult[0]),
								formatStrGt) + strResult[1];
			}

		} else {
			CurrencyType currencyType = CurrencyType.parseString(LocalData.getInstance().getCurrencyType());

			switch (currencyType) {
			case RMB:
				// For RMB the direct-format test is LocaleZh.isLtTenHundred and scaling uses
				// LocaleZh.numberFormatToUnit2; the app language is not consulted here.
				if (LocaleZh.isLtTenHundred(in)) {
					result = currencyType.getCurrencyFlag()
							+ numberFormatBase(new BigDecimal(in),
									formatStrLt);
				} else {
					String[] strResult = LocaleZh.numberFormatToUnit2(
                        WApplication.getContext(), in);
					result = currencyType.getCurrencyFlag()
							+ numberFormatBase(
									new BigDecimal(strResult[0]),
									formatStrGt) + strResult[1];
				}
				break;

			default:
				// Every non-RMB currency shares the LocaleEn threshold and
				// LocaleEn.numberFormatToUnitToProfit scaling.
				if (LocaleEn.isLtThousand(in)) {
					result = currencyType.getCurrencyFlag()
							+ numberFormatBase(new BigDecimal(in),
									formatStrLt);
				} else {
					String[] strResult = LocaleEn.numberFormatToUnitToProfit(
                        WApplication.getContext(), in);
					result = currencyType.getCurrencyFlag()
							+ numberFormatBase(
									new BigDecimal(strResult[0]),
									formatStrGt) + strResult[1];
				}
				break;
			}

		}
		return result;
	}
	/**
	 * 带单位格式
	 */
	public static String[] numberFormatArray(double in, String formatStrLt) {
		// Always scales through numberFormatToUnit, with no isGtTenThousand check. [0] is
		// formatted with formatStrLt and the unit suffix is passed through in [1].
		String[] result = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			result[0] = "N/A";
			result[1] = "";
		} else {
			String[] strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);

			result[0] = numberFormatBase(new BigDecimal(strResult[0]),
					formatStrLt);
			result[1] = strResult[1];
		}
		return result;
	}
	
	/**
	 * Same as the two-argument form, with the caller's unit appended to the numberFormatToUnit
	 * suffix in [1].
	 */
	public static String[] numberFormatArray(double in, String formatStrLt, String unit){
		String[] result = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			result[0] = "N/A";
			result[1] = "";
		} else {
			String[] strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);

			result[0] = numberFormatBase(new BigDecimal(strResult[0]),
					formatStrLt);
			result[1] = strResult[1]  + unit;
		}
		
		return result;
	}
	
	/**
	 * @return [0]大于万格式和单位,[1]单位
	 * */
	public static String[] numberFormatArray2(double in, String formatStrLt, String unit){
		// Moves the numberFormatToUnit suffix into [0] beside the number and puts only the
		// caller's unit in [1].
		String[] result = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			result[0] = "N/A";
			result[1] = "";
		} else {
			
			String[] strResult = WappLanguage.numberFormatToUnit(
					WApplication.getContext(), in);

			result[0] = numberFormatBase(new BigDecimal(strResult[0]),
					formatStrLt) + strResult[1];
			result[1] = unit;
		}
		
		
		return result;
	}

	/**
	 * Formats the raw value with no unit scaling. For example, 1234.5 with FORMAT_COMMA_WITH_TWO
	 * gives "1,234.50", and with FORMAT_WITH_TWO gives "1234.50".
	 */
	public static String numberFormat(double in, String format) {
		if (Utils.isDoubleMinValue(Double.valueOf(in))) {
			return "N/A";
		}

		return numberFormatBase(new BigDecimal(in), format);
	}

	/** double类型参数，是param是空时返回空串 */
	public static String numberFormatEmpty(double in, String format) {
		// Returns "" instead of "N/A" when Utils.isDoubleMinValue(in) is true, so the caller can
		// show nothing.
		if (Utils.isDoubleMinValue(Double.valueOf(in))) {
			return "";
		}

		return numberFormatBase(new BigDecimal(in), format);
	}

	public static String stringFormatEmpty(String in, String format) {
		// Null or empty text gives "". Any other text must parse as a double, or
		// Double.parseDouble throws NumberFormatException.
		if (TextUtils.isEmpty(in)) {
			return "";
		}

		double inDouble = Double.parseDouble(in);
		return numberFormatBase(new BigDecimal(inDouble), format);
	}

	public static String numberFormat(double in, double multiple, String format) {
		if (Utils.isDoubleMinValue(Double.valueOf(in)) || Utils.isDoubleMinValue(Double.valueOf(multiple))) {
			return "N/A";
		}

		in = in * multiple;
		return numberFormat(in, format);
	}

	public static String numberFormatWeather(int in) {
		// Gives plain decimal text with no grouping or rounding, or "0" when
		// Utils.isIntegerMinValue(in) is true.
		if (Utils.isIntegerMinValue(Integer.valueOf(in)))
			return "0";
		else
			return in + "";
	}

	public static String  StringFormatWeather(String in) {
		// Null or empty text becomes "0"; any other text is returned unchanged.
		if (TextUtils.isEmpty(in))
			return "0";
		else
			return in;
	}

	/** int类型参数，是param是
	 * Integer.MIN_VALUE时返回N/A*/
	public static String numberFormat(int in, String format) {
		if (Utils.isIntegerMinValue(Integer.valueOf(in))) {
			return "N/A";
		}

		return numberFormatBase(new BigDecimal(in), format);
	}

	public static String numberFormat2(int in, String format) {
		// Same as numberFormat(int, String), but the placeholder is "0".
		if (Utils.isIntegerMinValue(Integer.valueOf(in))) {
			return "0";
		}

		return numberFormatBase(new BigDecimal(in), format);
	}

	public static String numberFormat(double in, String format, String unit) {
		if (Utils.isDoubleMinValue(Double.valueOf(in))) {
			return "N/A";
		}

		// The unit is appended directly, with no separator.
		return numberFormatBase(new BigDecimal(in), format) + unit;
	}

	/**
	 * @return 格式化方法基础提供方法,参数是1.BigDecimal.类型2.格式字符串
	 * */
	public static String numberFormatBase(BigDecimal in, String format) {
		// A null BigDecimal yields "0" instead of failing.
		if (in == null) {
			return "0";
		}

		// The scale is the count of characters after the first '.'. For "###,##0.00" the '.' is at
		// index 7 of 10 characters, so 10 - 7 - 1 = 2. Counts 1, 3, 4 and 5 map to themselves and
		// any other non-zero count falls to 2. A pattern with no '.', or with '.' first or last,
		// keeps scale 0.
		int scale = 0;
		int pos = format.indexOf(".");

		if (pos > 0 && (format.length() - pos - 1 != 0)) {
			if (format.length() - pos - 1 == 1) {
				scale = 1;
			} else if (format.length() - pos - 1 == 3) {
				scale = 3;
			} else if (format.length() - pos - 1 == 4) {
				scale = 4;
			} else if (format.length() - pos - 1 == 5) {
				scale = 5;
			} else {
				scale = 2;
			}
		}
        // The value is converted to double before rounding, so any precision beyond a double is
        // lost here.
        String outValue = round(in.doubleValue(), scale);
		// round always inserts English grouping commas, so they are stripped when the pattern has
		// none. Other pattern characters such as '#' or '0' have no effect.
		if (format.indexOf(",") < 0) {
            outValue = outValue.replaceAll(",", "");
		}

        return outValue;
	}

	public static String round(double value, int scale) {
		// Locale.ENGLISH fixes '.' as the decimal mark and ',' for grouping, whatever the device
		// locale. Equal minimum and maximum fraction digits pad or round to exactly scale places
		// with HALF_UP. For example, round(2.5, 0) gives "3" and round(1234.5, 2) gives
		// "1,234.50".
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
		nf.setMaximumFractionDigits(scale);
		nf.setMinimumFractionDigits(scale);
		nf.setRoundingMode(RoundingMode.HALF_UP);
		return nf.format(value);
	}

	/**
	 * 按照精度格式化所有小于万的数据，数量GWh
	 * 
	 * @param in
	 * @param accuracy
	 * @param unit
	 * @return
	 */
	public static String format(double in, String accuracy, String unit) {
		// Picks accuracy when WappLanguage.isGtTenThousand(in) is true and FORMAT_COMMA_WITH_TWO
		// otherwise. It then always scales through numberFormatArray and joins number, suffix and
		// unit into one string.
		if (Utils.isDoubleMinValue(in)) {
			return "N/A";
		}

		String[] strResult;
		String format;
		if (WappLanguage.isGtTenThousand(in)) {
			format = accuracy;
		} else {
			format = NumberFormatPresident.FORMAT_COMMA_WITH_TWO;
		}
		strResult = numberFormatArray(in, format, unit);

		return (strResult[0] + strResult[1]);
	}

	/**
	 * 按照精度格式化数据
	 * 
	 * @param in
	 * @param accuracy
	 * @return
	 */
	public static String[] format2(double in, String accuracy, String unit) {
		// Same pattern choice as format, returned as [number, suffix + unit]. The placeholder case
		// keeps unit in [1], so the label still shows beside "N/A".
		String[] strResult = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			strResult[0] = "N/A";
			strResult[1] = unit;
			return strResult;
		}

		if (!WappLanguage.isGtTenThousand(in)) {
			accuracy = NumberFormatPresident.FORMAT_COMMA_WITH_TWO;
		}

        strResult = numberFormatArray(in, accuracy, unit);

		return strResult;

	}
	/**
	 * @return 保留两位小数
	 *         带单位格式
	 */
	public static String[] numberFormatPlantingTree(double in, String unit) {
		// When isGtTenThousand(in) is true, the raw value is shown as a grouped whole number
		// (FORMAT_COMMA_WITH_ZERO, scale 0). Otherwise the scaled value gets two decimals and its
		// suffix is joined before unit.
		String[] result = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			result[0] = "N/A";
			result[1] = unit;
			return result;
		}
		
		if(WappLanguage.isGtTenThousand(in)){
			result[0] = numberFormatBase(new BigDecimal(in),
					NumberFormatPresident.FORMAT_COMMA_WITH_ZERO);
			result[1] = unit;
		}else{
		
		String[] strResult = WappLanguage.numberFormatToUnit(
                WApplication.getContext(), in);

		result[0] = numberFormatBase(new BigDecimal(strResult[0]),
				NumberFormatPresident.FORMAT_COMMA_WITH_TWO);
		result[1] = strResult[1] + unit;
		}
		return result;
	}
	
	/**
	 * @return 保留三位小数
	 *         带单位格式
	 */
	public static String[] numberFormatPlantingTreeXiexin(double in, String unit) {
		// Same as numberFormatPlantingTree, but with three decimals on the scaled branch.
		String[] result = new String[2];
		if (Utils.isDoubleMinValue(in)) {
			result[0] = "N/A";
			result[1] = unit;
			return result;
		}
		
		if(WappLanguage.isGtTenThousand(in)){
			result[0] = numberFormatBase(new BigDecimal(in),
					NumberFormatPresident.FORMAT_COMMA_WITH_ZERO);
			result[1] = unit;
		}else{
		
		String[] strResult = WappLanguage.numberFormatToUnit(
                WApplication.getContext(), in);

		result[0] = numberFormatBase(new BigDecimal(strResult[0]),
				NumberFormatPresident.FORMAT_COMMA_WITH_THREE);
		result[1] = strResult[1] + unit;
		}
		return result;
	}
	
	/**
	 * 获取一个定长整型数
	 * @param base 定长基数
	 * @return
	 */
	public static int getIntRandom(int base,int random){
		// Returns base plus a value in [0, random). SecureRandom.nextInt throws
		// IllegalArgumentException when random is not positive, and the int sum can overflow for a
		// large base.
		SecureRandom secureRandom = new SecureRandom();
		return base+secureRandom.nextInt(random);
	}
	
	/**
	 * 获取一个定长整型数
	 * @param base 定长基数
	 * @return
	 */
	public static long getlongRandom(long base,long random){
		// nextDouble() is in [0, 1), so the added part is random scaled and truncated toward zero;
		// for example, random 10 adds 0 to 9.
		SecureRandom secureRandom = new SecureRandom();
		return base+(long)(secureRandom.nextDouble()*random);
	}
	
	/**
	 * 获取一个定长浮点型数
	 * @param base 定长基数
	 * @param random 浮点基数
	 * @return
	 */
	public static float getFloatRandom(int base,float random){
		// Adds nextFloat() scaled by random, a float between 0 and random, to base.
		SecureRandom secureRandom = new SecureRandom();
		return base+secureRandom.nextFloat()*random;
	}
	
	/**
	 * 获取一个定长浮点型数
	 * @param base 定长基数
	 * @param random 浮点基数
	 * @return
	 */
	public static double getDoubleRandom(double base,double random){
		SecureRandom secureRandom = new SecureRandom();
		// Adds nextDouble() scaled by random to base; a negative random shifts the result below
		// base.
		return base+secureRandom.nextDouble()*random;
	}
	/**
	 * 进行除法运算，任一参数为Double.MIN_VALUE时返回Double.MIN_VALUE
	 */
	public static double getValue(double x, double y) {

		// The guard compares exactly against Double.MIN_VALUE, the smallest positive double. A
		// zero y follows IEEE division and gives Infinity or NaN rather than an exception.
		if (x == Double.MIN_VALUE || y == Double.MIN_VALUE) {
			return Double.MIN_VALUE;
		}
		return (x / y);
	}
}
