package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspFINCopyParamSection;
import com.ibm.dnp.aspal.AspTypePatternImpl;

import java.util.List;

/**
 ** Implementation of copied MT entry.
 */
public class FINCopyParamTSE extends AspTypePatternImpl
                             implements AspFINCopyParamSection.CopiedMT {


    /** list of constraints (field list) */
    protected final List<String> copy_fields;

    /** currency field */
    protected final String currency_field;

    /**
     ** Constructor with mandatory arguments.
     **
     ** @param pattern              the pattern for the MT instance.
     ** @param fields_list          the constraint (field list)
     **                             of the fields to be copied.
     ** @param currency_field       the currency field.
     */
    public FINCopyParamTSE(final String pattern, final List<String> fields_list, final String currency_field) {
        super(pattern);
        // The list is stored as given, not copied. From newCopiedMTList it is null when the
        // CopiedMT had no FieldList, and currency_field is null when there was no CurrencyField.
        this.copy_fields = fields_list;
        this.currency_field = currency_field;
    }

    /**
     ** Returns the MT pattern.
     **
     ** @return the MT pattern
     */
    @Override
	public final String getMT() {
        // The MT is the pattern handed to the superclass; no separate copy is kept here.
        return super.getPattern();
    }

    /**
     ** Returns the constraints (field list) of the fields
     ** to be copied.
     **
     ** @return                     the list containing the fields to copy.
     */
    @Override
	public final List<String> getFieldList() {
        return this.copy_fields;
    }

    /**
     ** Returns the currency field.
     **
     ** @return                     the currency field.
     */
    @Override
	public final String getCurrencyField() {
        return this.currency_field;
    }
}
