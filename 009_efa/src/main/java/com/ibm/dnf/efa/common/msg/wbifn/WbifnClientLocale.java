package com.ibm.dnf.efa.common.msg.wbifn;

public class WbifnClientLocale {
   static final String copyright =
      "\n" + 
      "/*\n" + 
      " * Licensed materials - Property of Example Vendor\n" + 
      " *\n" + 
      " * 5655-FIN\n" + 
      " * 5724-D96\n" + 
      " *\n" + 
      " * (C) Copyright Example Vendor 2002, 2011\n" + 
      " *\n" + 
      " * US Government Users Restricted Rights - Use, duplication\n" + 
      " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
      " * with Example Vendor.\n" + 
      " */\n" + 
      "";
	public static final String DEFAULT_LANGUAGE = "en";
	public static final String DEFAULT_COUNTRY = "US";
	protected String language;
	protected String country;
	protected String variant;

	/**
	 * Default constructor. Which sets client locale language to DEFAULT_LANGUAGE and country to DEFAULT_COUNTRY.
	 */
	public WbifnClientLocale() {
		super();
		// Defaults give en and US. The variant becomes an empty string, not null.
		this.setLanguage(DEFAULT_LANGUAGE);
		this.setCountry(DEFAULT_COUNTRY);
		this.setVariant("");
	}

	/**
	 * Constructor
	 * 
	 * @param language
	 * @param country
	 * @param variant
	 */
	public WbifnClientLocale(String language, String country, String variant) {
		// Values are stored as given, with no validation, so null stays null.
		super();
		this.setLanguage(language);
		this.setCountry(country);
		this.setVariant(variant);
	}

	/**
	 * Get the country.
	 * 
	 * @return The country.
	 */
	public String getCountry() {
		return this.country;
	}

	/**
	 * Sets the country.
	 * 
	 * @param country
	 *            The country.
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Get the language.
	 * 
	 * @return The language.
	 */
	public String getLanguage() {
		return this.language;
	}

	/**
	 * Sets the language.
	 * 
	 * @param language
	 *            The language.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Get the variant.
	 * 
	 * @return The variant.
	 */
	public String getVariant() {
		return this.variant;
	}

	/**
	 * Sets the variant.
	 * 
	 * @param variant
	 *            The variant.
	 */
	public void setVariant(String variant) {
		this.variant = variant;
	}
}
