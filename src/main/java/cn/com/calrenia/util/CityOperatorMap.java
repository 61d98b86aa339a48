package cn.com.calrenia.util;

import java.util.ArrayList;

/**
 * 城市支持的运营商<br>
 * CityEntity.mobile is a bit set of OperatorUtil codes: 1 移动, 2 联通, 4 电信, so 7 is all three.
 */
public class CityOperatorMap {

	/**
	 * Never null; a null value gives an empty list.
	 */
	public static ArrayList<Integer> getOperators(Integer mobile) {
		ArrayList<Integer> operators = new ArrayList<Integer>();
		if (mobile != null) {
			int[] codes = { OperatorUtil.MOBILE, OperatorUtil.UNICOM, OperatorUtil.TELECOM };
			for (int code : codes) {
				// Codes always come out in the order 1, 2, 4. For example, 5 gives [1, 4], and
				// bits above 4 are ignored.
				if ((mobile.intValue() & code) != 0) {
					operators.add(Integer.valueOf(code));
				}
			}
		}
		return operators;
	}
}
