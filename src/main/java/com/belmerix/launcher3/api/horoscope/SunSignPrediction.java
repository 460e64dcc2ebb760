/*
 * One day's horoscope for a sun sign: a status flag, the sign, day and date strings, and the
 * nested HoroscopePrediction. Gson fills it from JSON, and Room flattens it into the columns of
 * SunSignPredictionResponse, with the nested prediction embedded in turn.
 */
package com.belmerix.launcher3.api.horoscope;

import android.arch.persistence.room.Embedded;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SunSignPrediction {

	@SerializedName("status")
	@Expose
	private boolean status;

	@SerializedName("sun_sign")
	@Expose
	private String sunSign;

	@SerializedName("prediction_day")
	@Expose
	private String predictionDay;

	@SerializedName("prediction_date")
	@Expose
	private String predictionDate;

	@SerializedName("prediction")
	@Embedded
	@Expose
	private HoroscopePrediction prediction;

	public String getSunSign() {
		return sunSign;
	}

	public HoroscopePrediction getPrediction() {
		return prediction;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setSunSign(String sunSign) {
		this.sunSign = sunSign;
	}

	public String getPredictionDay() {
		return predictionDay;
	}

	public void setPredictionDay(String predictionDay) {
		this.predictionDay = predictionDay;
	}

	public String getPredictionDate() {
		return predictionDate;
	}

	public void setPredictionDate(String predictionDate) {
		this.predictionDate = predictionDate;
	}

	public void setPrediction(HoroscopePrediction prediction) {
		this.prediction = prediction;
	}

	/**
	 * Prints the date before the day, which is the reverse of the field order.
	 */
	@Override
	public String toString() {
		return "SunSignPrediction{" +
				"status=" + status +
				", sunSign='" + sunSign + '\'' +
				", predictionDate='" + predictionDate + '\'' +
				", predictionDay='" + predictionDay + '\'' +
				", prediction=" + prediction +
				'}';
	}
}
