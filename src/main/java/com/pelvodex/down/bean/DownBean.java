/*
 * Holds the state of one download as public mutable fields with matching accessors, plus integer
 * state codes and retry limits used by other download code. Identity rests only on the save
 * directory and file name: equals and hashCode both read savePath and saveFileName, so two beans
 * that point at the same target file count as the same download whatever their ids or links. The
 * constructor fills in the defaults the database layer expects. The bean is Serializable, so every
 * field it carries must itself be serializable.
 */
package com.pelvodex.down.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownBean implements Serializable
{
	public static final long serialVersionUID = 1L;

	/**
	 * Download state codes stored in downState; they are plain ints, not an enum, so any int can
	 * be set and callers must compare against these constants.
	 */
	public static final int DOWN_SUSPENDING = 9;

	public static final int DOWN_ESTABLISH_CONNECTION = 8;

	public static final int DOWN_REQUEST_TIME_OUT = 7;

	public static final int DOWN_VERIFY_FINISH = 6;

	/**
	 * Upper bounds for the retry counters restNumber and notNetWorkrestNumber; this class itself
	 * never checks the counters against them.
	 */
	public static final int REST_NUMBER_MAX = 5;

	public static final int NOT_NET_WORK_REST_NUMBER_MAX = 5;

	static final public int DOWN_CANCLE = 4;

	static final public int DOWN_ERROR = 2;

	static final public int DOWN_FINISH = 1;

	static final public int DOWN_DEFAULT = 0;


	public String id = null;

	public String appid = null;

	public String title = null;

	public String packageName = null;

	public String link = null;

	public String full_link = null;

	public String afterJumpLink = null;

	public String savePath = null;

	public String postfix = null;

	public String saveFileName = null;

	/**
	 * Expected file size in bytes; SdcardCache compares it with the saved file's length, treating
	 * an equal length as possibly complete and a longer one as a bad copy.
	 */
	public long size = 0;

	public long progress = 0;

	public int downloadSpeed = 0;

	/**
	 * One of the DOWN_* codes; starts at DOWN_DEFAULT, which the constructor also sets explicitly.
	 */
	public int downState = 0;

	/**
	 * The file on disk; SdcardCache calls length() on it without a null check, so it must be set
	 * before a local check runs.
	 */
	public File saveFile = null;

	public int notDownDataTimes = 1;

	public int goldenEggsState = 0;

	public int errorType = 0;

	/**
	 * A HashSet, so adding the same address twice keeps a single entry, unlike downIpList.
	 */
	public Set<String> responseIp = new HashSet<String>();

	public String localMd5 = null;

	public String serverMd5 = null;

	public String predictFileMd5 = null;

	public String absolutePath = null;

	public String absoluteMd5 = null;

	/**
	 * Second half of the database key together with id; "1" and "2" match DBAdapter.DATA_TYPE_APK
	 * and DBAdapter.DATA_TYPE_MPK.
	 */
	public String dataType = null;

	public boolean isEgg = false;

	/**
	 * Arbitrary caller data; because the class is Serializable, a non-serializable object here
	 * makes serializing the bean throw NotSerializableException.
	 */
	public Object tag1 = null;

	public Object tag2 = null;

	public int restNumber = 0;

	public int notNetWorkrestNumber = 0;

	public List<String> downIpList = null;

	public boolean isIgnoreHijacked = false;

	public boolean isStandbyDown = false;

	public StringBuilder exception = null;


	/**
	 * Sets the defaults other code relies on: ".apk" as postfix, DOWN_DEFAULT as state, "1"
	 * (DBAdapter.DATA_TYPE_APK) as data type, and an empty downIpList so add() can be called at
	 * once without a null check.
	 */
	public DownBean()
	{
		this.postfix = ".apk";
		this.downState = DOWN_DEFAULT;
		this.dataType = "1";
		this.downIpList = new ArrayList<String>();
	}


	/**
	 * Appends to downIpList, which is a list, so repeated hosts are kept in order as separate
	 * entries; for the ArrayList the constructor creates, the result is always true.
	 */
	public boolean add(String host)
	{
		return downIpList.add(host);
	}


	public void addResponseIp(String string)
	{
		responseIp.add(string);
	}


	/**
	 * Compares only saveFileName and savePath, each null-safe, so null matches only null; the
	 * exact-class test means a subclass instance never equals a DownBean. Example: beans with ids
	 * "a" and "b" but the same path and name are equal. Neither field should change while the bean
	 * sits in a hash-based collection, or it can no longer be found there.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		if(DownBean.class != obj.getClass()) return false;
		DownBean other = (DownBean)obj;
		if(saveFileName == null)
		{
			if(other.saveFileName != null) return false;
		}
		else if(!saveFileName.equals(other.saveFileName)) return false;
		if(savePath == null)
		{
			if(other.savePath != null) return false;
		}
		else if(!savePath.equals(other.savePath)) return false;
		return true;
	}


	public String getAbsoluteMd5()
	{
		return absoluteMd5;
	}


	public String getAbsolutePath()
	{
		return absolutePath;
	}


	public String getAfterJumpLink()
	{
		return afterJumpLink;
	}


	public String getAppid()
	{
		return appid;
	}


	public String getDataType()
	{
		return dataType;
	}


	public List<String> getDownIpList()
	{
		return downIpList;
	}


	public int getDownState()
	{
		return downState;
	}


	public int getDownloadSpeed()
	{

		return downloadSpeed;
	}


	public int getErrorType()
	{

		return errorType;
	}


	public String getFull_link()
	{
		return full_link;
	}


	public int getGoldenEggsState()
	{

		return goldenEggsState;
	}


	public String getId()
	{
		return id;
	}


	public String getLink()
	{
		return link;
	}


	public String getLocalMd5()
	{
		return localMd5;
	}


	public int getNotDownDataTimes()
	{
		return notDownDataTimes;
	}


	public int getNotNetWorkrestNumber()
	{
		return notNetWorkrestNumber;
	}


	public String getPackageName()
	{
		return packageName;
	}


	public String getPostfix()
	{
		return postfix;
	}


	public String getPredictFileMd5()
	{
		return predictFileMd5;
	}


	public long getProgress()
	{
		return progress;
	}


	public Set<String> getResponseIp()
	{
		return responseIp;
	}


	public int getRestNumber()
	{
		return restNumber;
	}


	public File getSaveFile()
	{
		return saveFile;
	}


	public String getSaveFileName()
	{
		return saveFileName;
	}


	public String getSavePath()
	{
		return savePath;
	}


	public String getServerMd5()
	{
		return serverMd5;
	}


	public long getSize()
	{
		return size;
	}


	/**
	 * Returns tag1 only; tag2 has no accessor and is reached through its public field.
	 */
	public Object getTag()
	{
		return tag1;
	}


	public String getTitle()
	{
		return title;
	}


	/**
	 * Mixes the same two fields equals uses, so equal beans get equal hashes; a null field
	 * contributes 0, so with both null the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((saveFileName == null) ? 0 : saveFileName.hashCode());
		result = prime * result + ((savePath == null) ? 0 : savePath.hashCode());
		return result;
	}


	public boolean isEgg()
	{
		return isEgg;
	}


	public boolean isIgnoreHijacked()
	{
		return isIgnoreHijacked;
	}


	public boolean isStandbyDown()
	{
		return isStandbyDown;
	}


	public void setAbsoluteMd5(String absoluteMd5)
	{
		this.absoluteMd5 = absoluteMd5;
	}


	public void setAbsolutePath(String absolutePath)
	{
		this.absolutePath = absolutePath;
	}


	public void setAfterJumpLink(String afterJumpLink)
	{
		this.afterJumpLink = afterJumpLink;
	}


	public void setAppid(String appid)
	{
		this.appid = appid;
	}


	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}


	public void setDownState(int downState)
	{
		this.downState = downState;
	}


	public void setDownloadSpeed(int downloadSpeed)
	{
		this.downloadSpeed = downloadSpeed;
	}


	public void setEgg(boolean isEgg)
	{
		this.isEgg = isEgg;
	}


	public void setErrorType(int errorType)
	{
		this.errorType = errorType;
	}


	public void setFull_link(String full_link)
	{
		this.full_link = full_link;
	}


	public void setGoldenEggsState(int goldenEggsState)
	{
		this.goldenEggsState = goldenEggsState;
	}


	public void setId(String id)
	{
		this.id = id;
	}


	public void setIgnoreHijacked(boolean isIgnoreHijacked)
	{
		this.isIgnoreHijacked = isIgnoreHijacked;
	}


	public void setLink(String link)
	{
		this.link = link;
	}


	public void setLocalMd5(String localMd5)
	{
		this.localMd5 = localMd5;
	}


	public void setNotDownDataTimes(int notDownDataTimes)
	{
		this.notDownDataTimes = notDownDataTimes;
	}


	public void setNotNetWorkrestNumber(int notNetWorkrestNumber)
	{
		this.notNetWorkrestNumber = notNetWorkrestNumber;
	}


	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}


	public void setPostfix(String postfix)
	{
		this.postfix = postfix;
	}


	public void setPredictFileMd5(String predictFileMd5)
	{
		this.predictFileMd5 = predictFileMd5;
	}


	public void setProgress(long progress)
	{
		this.progress = progress;
	}


	public void setRestNumber(int restNumber)
	{
		this.restNumber = restNumber;
	}


	public void setSaveFile(File saveFile)
	{
		this.saveFile = saveFile;
	}


	public void setSaveFileName(String saveFileName)
	{
		this.saveFileName = saveFileName;
	}


	public void setSavePath(String savePath)
	{
		this.savePath = savePath;
	}


	public void setServerMd5(String serverMd5)
	{
		this.serverMd5 = serverMd5;
	}


	public void setSize(long size)
	{
		this.size = size;
	}


	public void setStandbyDown(boolean isStandbyDown)
	{
		this.isStandbyDown = isStandbyDown;
	}


	public void setTag(Object tag)
	{
		this.tag1 = tag;
	}


	public void setTitle(String title)
	{
		this.title = title;
	}


	/**
	 * Lists every field, including exception, which starts as null; tag objects print through
	 * their own toString.
	 */
	@Override
	public String toString()
	{
		return "DownBean [id=" + id + ", appid=" + appid + ", title=" + title + ", packageName=" + packageName
			+ ", link=" + link + ", full_link=" + full_link + ", afterJumpLink=" + afterJumpLink + ", savePath="
			+ savePath + ", postfix=" + postfix + ", saveFileName=" + saveFileName + ", size=" + size + ", progress="
			+ progress + ", downloadSpeed=" + downloadSpeed + ", downState=" + downState + ", saveFile=" + saveFile
			+ ", notDownDataTimes=" + notDownDataTimes + ", goldenEggsState=" + goldenEggsState + ", errorType="
			+ errorType + ", responseIp=" + responseIp + ", localMd5=" + localMd5 + ", serverMd5=" + serverMd5
			+ ", predictFileMd5=" + predictFileMd5 + ", absolutePath=" + absolutePath + ", absoluteMd5=" + absoluteMd5
			+ ", dataType=" + dataType + ", isEgg=" + isEgg + ", tag1=" + tag1 + ", tag2=" + tag2 + ", restNumber="
			+ restNumber + ", notNetWorkrestNumber=" + notNetWorkrestNumber + ", downIpList=" + downIpList
			+ ", isIgnoreHijacked=" + isIgnoreHijacked + ", isStandbyDown=" + isStandbyDown + ", exception=" + exception
			+ "]";
	}
}
