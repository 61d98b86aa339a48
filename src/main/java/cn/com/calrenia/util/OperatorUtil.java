/*
 * Maps the SIM's operator code string to the bit values MOBILE, UNICOM or TELECOM, the same bits
 * CityOperatorMap reads from a city's value.
 */
package cn.com.calrenia.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡运营商类型<br>
 * 1 中国移动, 2 中国联通, 4 中国电信 (the bits of CityEntity.mobile, see CityOperatorMap),
 * 7 another operator, -1 no SIM or unknown.
 */
public class OperatorUtil {
	public static final int MOBILE = 1;
	public static final int UNICOM = 2;
	public static final int TELECOM = 4;
	public static final int OTHER = 7;
	public static final int UNKNOWN = -1;

	public static int getOperatorType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		// A missing telephony service, a null operator string and an empty one all give UNKNOWN
		// (-1).
		if (op == null || op.length() == 0) {
			return UNKNOWN;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
			return MOBILE;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return UNICOM;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return TELECOM;
		}
		// Any non-empty code outside the three lists gives OTHER.
		return OTHER;
	}
}
