package com.app.owon.dialog;

/**
 * Converts between degrees Fahrenheit and Celsius, without rounding.
 */
public class TemperatureConverter {

	public static double fahrenheitToCelsius(double fahrenheit) {
		return (fahrenheit - 32) * 5 / 9;
	}

	public static double celsiusToFahrenheit(double celsius) {
		return celsius * 9 / 5 + 32;
	}
}
