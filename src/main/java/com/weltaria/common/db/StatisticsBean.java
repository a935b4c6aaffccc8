/*
 * One aggregated event record. It is used both as the in-memory cache entry and as the database
 * row that is uploaded. Counts and durations are summed into times and du per event, label and
 * day.
 */
package com.weltaria.common.db;

import java.io.Serializable;

public class StatisticsBean implements Serializable{

	private static final long serialVersionUID = -2971439513633469868L;
	private String uuid; // 唯一标识
	private String event; // 事件
	private String label; // 事件分类
	private Integer times; // 触发次数
	private Long du; // 时长
	private String date; // 触发事件精确到天 如：20140808
	private Long tstamp; // 触发事件精确到毫秒
	private Integer status; // 上传状态
	
	/**
	 * Fields are wrapper types, so a bean can hold nulls. The merge in onEvent treats a null times
	 * or du as nothing accumulated yet.
	 */
	public StatisticsBean(String uuid, String event, String label,
			Integer times, Long du, String date, Long tstamp, Integer status) {
		this.uuid = uuid;
		this.event = event;
		this.label = label;
		this.times = times;
		this.du = du;
		this.date = date;
		this.tstamp = tstamp;
		this.status = status;
	}
	
	public StatisticsBean(){
		
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getEvent() {
		return event;
	}
	
	public void setEvent(String event) {
		this.event = event;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public Integer getTimes() {
		return times;
	}
	
	public void setTimes(Integer times) {
		this.times = times;
	}
	
	public Long getDu() {
		return du;
	}
	
	public void setDu(Long du) {
		this.du = du;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public Long getTstamp() {
		return tstamp;
	}
	
	public void setTstamp(Long tstamp) {
		this.tstamp = tstamp;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
}
