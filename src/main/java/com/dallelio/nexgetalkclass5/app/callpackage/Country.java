package com.dallelio.nexgetalkclass5.app.callpackage;

import com.dallelio.eldhosegold.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One country of the country picker: name, dial code (with "+") and flag drawable. It is passed
 * between screens inside an ArrayList extra, so it is Serializable.
 */
public class Country implements Serializable {

    private static final ArrayList<Country> COUNTRIES = new ArrayList<>(Arrays.asList(
            new Country("Australia", "+61", R.drawable.flag_au),
            new Country("Canada", "+1", R.drawable.flag_ca),
            new Country("China", "+86", R.drawable.flag_cn),
            new Country("France", "+33", R.drawable.flag_fr),
            new Country("Germany", "+49", R.drawable.flag_de),
            new Country("India", "+91", R.drawable.flag_in),
            new Country("Italy", "+39", R.drawable.flag_it),
            new Country("Japan", "+81", R.drawable.flag_jp),
            new Country("Spain", "+34", R.drawable.flag_es),
            new Country("United Kingdom", "+44", R.drawable.flag_gb),
            new Country("United States", "+1", R.drawable.flag_us)));

    private String name;
    private String dialCode;
    private int flag;

    public Country(String name, String dialCode, int flag) {
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    public static ArrayList<Country> getAllCountries() {
        return COUNTRIES;
    }

    /**
     * The name is matched ignoring case. An unknown name gives null.
     */
    public static Country getCountryByName(String name) {
        for (Country country : COUNTRIES) {
            if (country.getName().equalsIgnoreCase(name)) {
                return country;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        return flag;
    }
}
