/*
 * Plain data holder for one product's id, description, price and currency.
 */
package com.belvatec.android.platforms;

public class SKU {
	public String id;
	public String description;
	public String localized_price;
	public String currency_code;
}
