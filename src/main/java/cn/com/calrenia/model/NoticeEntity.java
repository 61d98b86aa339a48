/*
 * ORMLite row for one notice, keyed by the server's notice id, so saving a notice that is already
 * stored refers to the same row. List data arrives without content, and content and flag are
 * filled in later through their setters.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公告。由 JsonBeanMapper 从公告列表填充（键 id、title、time、city），
 * 正文 content 与已读标记 flag（0 未读，1 已读）只在本地保存。id 为服务器编号。
 */
@DatabaseTable
public class NoticeEntity {

	@DatabaseField(id = true)
	public Integer id;
	@DatabaseField
	public String title;
	// 发布时间 yyyy-MM-dd HH:mm:ss，按它倒序
	@DatabaseField
	public String time;
	// 城市编号，0 表示所有城市
	@DatabaseField
	public Integer city;
	@DatabaseField
	public String content;
	/**
	 * Boxed, so a notice that was never marked holds null, which is neither 0 nor 1.
	 */
	@DatabaseField
	public Integer flag;

	public Integer getCity() {
		return city;
	}

	public String getContent() {
		return content;
	}

	public Integer getFlag() {
		return flag;
	}

	public Integer getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}
}
