/*
 * Pairs a DownBean with a work type (WORK_DOWN, WORK_CANCEL or WORK_REST_DOWN); SdcardCache reads
 * the type and can rewrite it, turning WORK_REST_DOWN into WORK_DOWN after wiping local data.
 */
package com.pelvodex.down.bean;

public class Task
{
	public static final int WORK_REST_DOWN = 3;

	public static final int WORK_CANCEL = 2;

	public static final int WORK_DOWN = 1;

	public DownBean downBean = null;

	public int type = WORK_DOWN;


	/**
	 * task 构造方法
	 * 
	 * @param downBean
	 *            下载加载对象
	 * @param type
	 *            任务类型
	 */
	public Task(DownBean downBean, int type)
	{
		super();
		this.downBean = downBean;
		this.type = type;
	}


	/**
	 * Equal only when both the type and the bean match; since DownBean compares by save path and
	 * name, a download and a cancel for the same file are two different tasks.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		if(Task.class != obj.getClass()) return false;
		Task other = (Task)obj;
		if(type != other.type) return false;
		if(downBean == null)
		{
			if(other.downBean != null) return false;
		}
		else if(!downBean.equals(other.downBean)) return false;
		return true;
	}


	public DownBean getDownBean()
	{
		return downBean;
	}


	/**
	 * 获取 任务类型
	 */
	public int getType()
	{
		return type;
	}


	/**
	 * Built from the same two parts as equals, with a null bean counted as 0, so equal tasks hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + type;
		result = prime * result + ((downBean == null) ? 0 : downBean.hashCode());
		return result;
	}


	public void setDownBean(DownBean downBean)
	{
		this.downBean = downBean;
	}


	public void setType(int type)
	{
		this.type = type;
	}

}
