/*
 * Holds one day's horoscope text split into six topic strings. Gson reads it from JSON, and Room
 * stores it as columns embedded in SunSignPrediction and, through that, in the sun_sign_response
 * row. Each field is a plain string with a getter and a setter, and toString prints all six.
 */
package com.belmerix.launcher3.api.horoscope;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HoroscopePrediction {

	@SerializedName("health")
	@Expose
	private String health;

	@SerializedName("emotions")
	@Expose
	private String emotions;

	@SerializedName("profession")
	@Expose
	private String profession;

	@SerializedName("luck")
	@Expose
	private String luck;

	/**
	 * The JSON key is personal_life while the Java field is personalLife; the annotation maps one
	 * to the other.
	 */
	@SerializedName("personal_life")
	@Expose
	private String personalLife;

	@SerializedName("travel")
	@Expose
	private String travel;

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getEmotions() {
		return emotions;
	}

	public void setEmotions(String emotions) {
		this.emotions = emotions;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getLuck() {
		return luck;
	}

	public void setLuck(String luck) {
		this.luck = luck;
	}

	public String getPersonalLife() {
		return personalLife;
	}

	public void setPersonalLife(String personalLife) {
		this.personalLife = personalLife;
	}

	public String getTravel() {
		return travel;
	}

	public void setTravel(String travel) {
		this.travel = travel;
	}

	/**
	 * The output is labelled Prediction rather than with the class name, and a null field prints
	 * as 'null' inside quotes.
	 */
	@Override
	public String toString() {
		return "Prediction{" +
				"health='" + health + '\'' +
				", emotions='" + emotions + '\'' +
				", profession='" + profession + '\'' +
				", luck='" + luck + '\'' +
				", personalLife='" + personalLife + '\'' +
				", travel='" + travel + '\'' +
				'}';
	}
}
