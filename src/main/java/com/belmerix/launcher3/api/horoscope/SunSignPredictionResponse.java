/*
 * Caches the horoscope response for one sun sign as a single Room row in sun_sign_response, keyed
 * by the sign. The yesterday, today and tomorrow predictions are each flattened into that same row
 * under their own column prefix. Gson fills the same object from the horoscope endpoint.
 */
package com.belmerix.launcher3.api.horoscope;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "sun_sign_response", primaryKeys = "sunSign")
public class SunSignPredictionResponse {

	@SerializedName("sunSign")
	@Expose
	@NonNull
	private String sunSign;

	/**
	 * The prefix keeps the three embedded predictions from producing duplicate column names; for
	 * example, health becomes yesterday_health, today_health and tomorrow_health.
	 */
	@SerializedName("yesterday")
	@Embedded(prefix = "yesterday_")
	@Expose
	private SunSignPrediction yesterday;

	@SerializedName("today")
	@Embedded(prefix = "today_")
	@Expose
	private SunSignPrediction today;

	@SerializedName("tomorrow")
	@Embedded(prefix = "tomorrow_")
	@Expose
	private SunSignPrediction tomorrow;

	@NonNull
	public String getSunSign() {
		return sunSign;
	}

	public void setSunSign(@NonNull String sunSign) {
		this.sunSign = sunSign;
	}

	public SunSignPrediction getYesterday() {
		return yesterday;
	}

	public void setYesterday(SunSignPrediction yesterday) {
		this.yesterday = yesterday;
	}

	public SunSignPrediction getToday() {
		return today;
	}

	public void setToday(SunSignPrediction today) {
		this.today = today;
	}

	public SunSignPrediction getTomorrow() {
		return tomorrow;
	}

	public void setTomorrow(SunSignPrediction tomorrow) {
		this.tomorrow = tomorrow;
	}

	@Override
	public String toString() {
		return "SunSignPredictionResponse{" +
				"sunSign='" + sunSign + '\'' +
				", yesterday=" + yesterday +
				", today=" + today +
				", tomorrow=" + tomorrow +
				'}';
	}
}
