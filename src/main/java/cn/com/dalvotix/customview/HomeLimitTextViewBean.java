/*
 * Groups five TextView references in one mutable holder so callers can store or pass them
 * together. Each accessor only reads or writes its own field, with no null check or copy, so a
 * field stays null until its setter runs.
 */
package cn.com.dalvotix.customview;

import android.widget.TextView;

public class HomeLimitTextViewBean  {
	private TextView buy,words,hour,minit,second;

	public TextView getBuy() {
		return buy;
	}

	public void setBuy(TextView buy) {
		this.buy = buy;
	}

	public TextView getWords() {
		return words;
	}

	public void setWords(TextView words) {
		this.words = words;
	}

	public TextView getHour() {
		return hour;
	}

	public void setHour(TextView hour) {
		this.hour = hour;
	}

	public TextView getMinit() {
		return minit;
	}

	public void setMinit(TextView minit) {
		this.minit = minit;
	}

	public TextView getSecond() {
		return second;
	}

	public void setSecond(TextView second) {
		this.second = second;
	}
}
