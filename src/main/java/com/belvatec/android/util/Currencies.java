/*
 * Guesses a currency code from a localized price string and parses the price into an int number of
 * hundredths. At class load the code and symbol table is folded into symbol_to_code, which maps
 * each symbol to every code written with it. estimateCurrencyCode searches that map and, for a
 * symbol shared by several codes, settles it with the default locale's currency through
 * deviceCurrencyCode. extractCurrencyAmount_x100 works on the string alone and does not use the
 * map.
 */
package com.belvatec.android.util;

import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Currencies {
    private static final String[] defined_currency_codes
	= new String[] {
    		"AUD",
    		"EUR",
			"BRL",
			"CAD",
			"CZK",
			"DKK",
			"HKD",
			"INR",
			"ILS",
			"JPY",
			"MXN",
			"NZD",
			"NOK",
			"PLN",
			"RUB",
			"SGD",
			"KRW",
			"SEK",
			"CHF",
			"GBP",
			"USD"
	};
    
    // Longer symbols come first, so that a price with "R$" matches it before "R" or "$".
    private static final Map<String, Vector<String>> symbol_to_code = new TreeMap<String, Vector<String>>(
            (a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
    /**
     * Flat triples of code, symbol and name; init reads only the first two of each triple and
     * steps by three, so the length must stay a multiple of three.
     */
    private static final String[] ALL_ISO4217_CURRENCIES = {	
    	"ALL", "Lek", "Albania Lek",
		"AFN", "؋", "Afghanistan Afghani",
		"ARS", "$", "Argentina Peso",
		"AWG", "ƒ", "Aruba Guilder",
		"AUD", "$", "Australia Dollar",
		"AZN", "ман", "Azerbaijan New Manat",
		"BSD", "$", "Bahamas Dollar",
		"BBD", "$", "Barbados Dollar",
		"BYR", "p.", "Belarus Ruble",
		"BZD", "BZ$", "Belize Dollar",
		"BMD", "$", "Bermuda Dollar",
		"BOB", "$b", "Bolivia Boliviano",
		"BAM", "KM", "Bosnia and Herzegovina Convertible Marka",
		"BWP", "P", "Botswana Pula",
		"BGN", "лв", "Bulgaria Lev",
		"BRL", "R$", "Brazil Real",
		"BND", "$", "Brunei Darussalam Dollar",
		"KHR", "៛", "Cambodia Riel",
		"CAD", "$", "Canada Dollar",
		"KYD", "$", "Cayman Islands Dollar",
		"CLP", "$", "Chile Peso",
		"CNY", "¥", "China Yuan Renminbi",
		"COP", "$", "Colombia Peso",
		"CRC", "₡", "Costa Rica Colon",
		"HRK", "kn", "Croatia Kuna",
		"CUP", "₱", "Cuba Peso",
		"CZK", "Kč", "Czech Republic Koruna",
		"DKK", "kr", "Denmark Krone",
		"DOP", "RD$", "Dominican Republic Peso",
		"XCD", "$", "East Caribbean Dollar",
		"EGP", "£", "Egypt Pound",
		"SVC", "$", "El Salvador Colon",
		"EEK", "kr", "Estonia Kroon",
		"EUR", "€", "Euro Member Countries",
		"FKP", "£", "Falkland Islands (Malvinas) Pound",
		"FJD", "$", "Fiji Dollar",
		"GHC", "¢", "Ghana Cedis",
		"GIP", "£", "Gibraltar Pound",
		"GTQ", "Q", "Guatemala Quetzal",
		"GGP", "£", "Guernsey Pound",
		"GYD", "$", "Guyana Dollar",
		"HNL", "L", "Honduras Lempira",
		"HKD", "$", "Hong Kong Dollar",
		"HUF", "Ft", "Hungary Forint",
		"ISK", "kr", "Iceland Krona",
		"INR", "₨", "India Rupee",
		"IDR", "Rp", "Indonesia Rupiah",
		"IRR", "﷼", "Iran Rial",
		"IMP", "£", "Isle of Man Pound",
		"ILS", "₪", "Israel Shekel",
		"JMD", "J$", "Jamaica Dollar",
		"JPY", "¥", "Japan Yen",
		"JEP", "£", "Jersey Pound",
		"KZT", "лв", "Kazakhstan Tenge",
		"KPW", "₩", "Korea (North) Won",
		"KRW", "₩", "Korea (South) Won",
		"KGS", "лв", "Kyrgyzstan Som",
		"LAK", "₭", "Laos Kip",
		"LVL", "Ls", "Latvia Lat",
		"LBP", "£", "Lebanon Pound",
		"LRD", "$", "Liberia Dollar",
		"LTL", "Lt", "Lithuania Litas",
		"MKD", "ден", "Macedonia Denar",
		"MYR", "RM", "Malaysia Ringgit",
		"MUR", "₨", "Mauritius Rupee",
		"MXN", "$", "Mexico Peso",
		"MNT", "₮", "Mongolia Tughrik",
		"MZN", "MT", "Mozambique Metical",
		"NAD", "$", "Namibia Dollar",
		"NPR", "₨", "Nepal Rupee",
		"ANG", "ƒ", "Netherlands Antilles Guilder",
		"NZD", "$", "New Zealand Dollar",
		"NIO", "C$", "Nicaragua Cordoba",
		"NGN", "₦", "Nigeria Naira",
		"KPW", "₩", "Korea (North) Won",
		"NOK", "kr", "Norway Krone",
		"OMR", "﷼", "Oman Rial",
		"PKR", "₨", "Pakistan Rupee",
		"PAB", "B/.", "Panama Balboa",
		"PYG", "Gs", "Paraguay Guarani",
		"PEN", "S/.", "Peru Nuevo Sol",
		"PHP", "₱", "Philippines Peso",
		"PLN", "zł", "Poland Zloty",
		"QAR", "﷼", "Qatar Riyal",
		"RON", "lei", "Romania New Leu",
		"RUB", "руб", "Russia Ruble",
		"SHP", "£", "Saint Helena Pound",
		"SAR", "﷼", "Saudi Arabia Riyal",
		"RSD", "Дин.", "Serbia Dinar",
		"SCR", "₨", "Seychelles Rupee",
		"SGD", "$", "Singapore Dollar",
		"SBD", "$", "Solomon Islands Dollar",
		"SOS", "S", "Somalia Shilling",
		"ZAR", "R", "South Africa Rand",
		"KRW", "₩", "Korea (South) Won",
		"LKR", "₨", "Sri Lanka Rupee",
		"SEK", "kr", "Sweden Krona",
		"CHF", "CHF", "Switzerland Franc",
		"SRD", "$", "Suriname Dollar",
		"SYP", "£", "Syria Pound",
		"TWD", "NT$", "Taiwan New Dollar",
		"THB", "฿", "Thailand Baht",
		"TTD", "TT$", "Trinidad and Tobago Dollar",
		"TRY", "₺", "Turkey Lira",
		"TRL", "₤", "Turkey Lira",
		"TVD", "$", "Tuvalu Dollar",
		"UAH", "₴", "Ukraine Hryvna",
		"GBP", "£", "United Kingdom Pound",
		"USD", "$", "United States Dollar",
		"UYU", "$U", "Uruguay Peso",
		"UZS", "лв", "Uzbekistan Som",
		"VEF", "Bs", "Venezuela Bolivar",
		"VND", "₫", "Viet Nam Dong",
		"YER", "﷼", "Yemen Rial",
		"ZWD", "Z$", "Zimbabwe Dollar",
	};
    
    static {
    	// Static initializers run in text order, so this block must stay below symbol_to_code and
    	// the table, or init would find them null.
    	init();
    }
    private static void init()
    {
    	// Codes sharing a symbol are collected in table order: "¥" yields CNY then JPY, so
    	// estimateCurrencyCode treats "¥" as ambiguous, while "€" yields only EUR.
    	for (int i = 0; i < ALL_ISO4217_CURRENCIES.length; i += 3) {
    		String code = ALL_ISO4217_CURRENCIES[i];
    		String symbol = ALL_ISO4217_CURRENCIES[i+1];
    		
    		Vector<String> v = symbol_to_code.get(symbol);
    		if (v == null) {
    			v = new Vector<String>();
    			symbol_to_code.put(symbol, v);
    		}
    		v.add(code);
    	}
    }
    
    public static String deviceCurrencyCode()
    {
        // Uses the country of the default locale: getInstance returns null for a country without a
        // currency and throws IllegalArgumentException if the locale's country is not a supported
        // ISO 3166 code.
        Currency c = Currency.getInstance(Locale.getDefault());
        if (c == null) return null;
        return c.getCurrencyCode();
    }
    
    public static String estimateCurrencyCode(String localizedPrice)
    {
        // Matching is by substring, longest symbol first: a price containing "R$" also contains "$"
        // and "R", and "R$" is the one matched. localizedPrice must be non-null.
        for (String symbol : symbol_to_code.keySet()) {
        	if (localizedPrice.indexOf(symbol) < 0) continue;
        	
        	Vector<String> candidate_code_list = symbol_to_code.get(symbol);
        	
        	// A symbol with one code decides alone, regardless of the device: "R$4,99" gives BRL.
        	if (candidate_code_list.size() == 1)
        		return candidate_code_list.get(0);
        	
        	// Ambiguous symbol: accept it only if it matches the device currency
        	String deviceCurrencyCode = deviceCurrencyCode();
        	if (deviceCurrencyCode == null)
        		return null;
        	
        	// Example: "$0.99" with a device currency of USD returns USD, since "$" lists USD;
        	// with EUR it returns null.
        	for (int i = 0; i < candidate_code_list.size(); i++) {
        		if (candidate_code_list.get(i).equals(deviceCurrencyCode))
        			return deviceCurrencyCode;
        	}
        	
        	// An ambiguous symbol that the device currency does not resolve ends the search with
        	// null; shorter symbols also present in the price are not tried.
        	break;
        }
        return null;
    }
    
    /**
     * Returns the price in hundredths, e.g. "€1,99" gives 199. The input must be non-null and,
     * once stripped, must hold at least one digit before any decimal separator, or parseInt throws
     * NumberFormatException; the integer part times 100 must fit in an int.
     */
    public static int extractCurrencyAmount_x100(String str_priceAmount)
    {
    	int len = str_priceAmount.length();
    	// An empty string gives 0 before any parsing.
    	if (len == 0) return 0;
    	
    	// The symbol and spaces around the amount are dropped, so that a dot in a symbol such as
    	// "S/." is not taken for a separator. A separator just before the first digit stays; a
    	// trailing dot goes, so "5." is parsed as "5".
    	str_priceAmount = str_priceAmount.replaceAll("^\\D*?(?=[.,]?\\d)|\\D+$", "");
    	boolean has_dot = str_priceAmount.indexOf(".") >= 0;
    	boolean has_comma = str_priceAmount.indexOf(",") >= 0;
    	// Stays "0" when no separator is taken as decimal, adding nothing to the result.
    	String digits = "0";
    	
    	if (has_dot && has_comma) {
    		// The last separator is the decimal one
        	int last_comma_index = str_priceAmount.lastIndexOf(",");
        	int last_dot_index = str_priceAmount.lastIndexOf(".");
    		// Example: "1.234,56" has its last comma after its last dot, so digits become "56" and
    		// the rest "1.234", giving 123456.
    		if (last_comma_index > last_dot_index) {
	    		digits = str_priceAmount.substring(last_comma_index+1);
	    		str_priceAmount = str_priceAmount.substring(0, last_comma_index);
    		} else {
	    		digits = str_priceAmount.substring(last_dot_index+1);
	    		str_priceAmount = str_priceAmount.substring(0, last_dot_index);
    		}
    	} else if (has_dot || has_comma) {
    		// A single separator followed by exactly three digits is taken as a thousands separator
    		String sep = has_dot ? "." : ",";
    		// Counts the separator's occurrences; with two or more, as in "1.234.567", all are
    		// thousands separators and the value is 123456700.
    		int sepCount = str_priceAmount.replaceAll("[^\\"+sep+"]", "").length();
    		if (sepCount <= 1) {
    			int sep_index = str_priceAmount.lastIndexOf(sep);
        		String str = str_priceAmount.substring(sep_index + 1);
        		// Example: "1.234" keeps all digits as the integer part and gives 123400, while
        		// "12.5" splits into "12" and "5" and gives 1250.
        		if (str.length() != 3) {
    	    		digits = str_priceAmount.substring(sep_index + 1);
    	    		str_priceAmount = str_priceAmount.substring(0, sep_index);
        		}
    		}
    	}
    	
    	// Any remaining separators and other non-digits are dropped, so "1,234" becomes 1234.
    	String integer_digits = str_priceAmount.replaceAll("[^\\d]","");
    	digits = digits.replaceAll("[^\\d]","");
    	
    	String digits2 = digits;
    	// Extra fraction digits are cut, not rounded: ".999" contributes 99. A single digit is
    	// tenths: ".5" contributes 50.
    	if (digits.length() > 2) {
    		digits2 = digits.substring(0,2);
    	} else if (digits.length() == 1) {
    		digits2 = digits + "0";
    	}
    	
    	return Integer.parseInt(integer_digits) * 100 + Integer.parseInt(digits2);
    }
}
