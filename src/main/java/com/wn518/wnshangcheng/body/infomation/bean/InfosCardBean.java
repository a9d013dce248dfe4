package com.wn518.wnshangcheng.body.infomation.bean;

import java.io.Serializable;

/**
 * Card record for the information pages. article_id and item_id are primitive int, so an unset
 * value reads as 0. Every other number field is a wrapper and stays null until set.
 */
public class InfosCardBean implements Serializable {

	/**
	 * @fieldName: article_id
	 * @fieldType: int
	 * @Description: 文章id
	 */
	private int article_id;
	/**
	 * @fieldName: goodsid
	 * @fieldType: Integer
	 * @Description: 商品的id
	 */
	private Integer goodsid;
	/**
	 * @fieldName: ptime
	 * @fieldType: Long
	 * @Description: 发布时间
	 */
	private Long ptime;

	/**
	 * @fieldName: classify_id
	 * @fieldType: Integer
	 * @Description: 分类id
	 */
	private Integer classify_id;

	/**
	 * @fieldName: conf_id
	 * @fieldType: Integer
	 * @Description: 配置id
	 */
	private Integer conf_id;
	/**
	 * @fieldName: ctime
	 * @fieldType: Long
	 * @Description: 收藏时间
	 */
	private Long ctime;
	/**
	 * @fieldName: dtime
	 * @fieldType: Long
	 * @Description: 删除时间
	 */
	private Long dtime;
	/**
	 * @fieldName: id
	 * @fieldType: Integer
	 * @Description: id
	 */
	private Integer id;
	/**
	 * @fieldName: img
	 * @fieldType: String
	 * @Description: 缩略图路径
	 */
	private String img;
	/**
	 * @fieldName: item_id
	 * @fieldType: int
	 * @Description: 条目id
	 */
	private int item_id;

	/**
	 * @fieldName: market
	 * @fieldType: Integer
	 * @Description: 是否集市商品
	 */
	private Integer market;
	/**
	 * @fieldName: msg_id
	 * @fieldType: Integer
	 * @Description: 消息Id
	 */
	private Integer msg_id;
	/**
	 * @fieldName: status
	 * @fieldType: Integer
	 * @Description: 状态
	 */
	private Integer status;

	/**
	 * @fieldName: subsection
	 * @fieldType: Integer
	 * @Description: 子板块
	 */
	private Integer subsection;

	/**
	 * @fieldName: target_url
	 * @fieldType: String
	 * @Description: 跳转链接
	 */
	private String target_url;

	/**
	 * @fieldName: title
	 * @fieldType: String
	 * @Description: 标题
	 */
	private String title;

	/**
	 * @fieldName: uname
	 * @fieldType: String
	 * @Description: 用户名
	 */
	private String uname;

	/**
	 * @fieldName: url_type
	 * @fieldType: Integer
	 * @Description: 跳转url类型
	 */
	private Integer url_type;

	/**
	 * Returns 0, not null, when the article id was never set, so a missing id looks the same as a
	 * real 0.
	 */
	public int getArticle_id() {
		return article_id;
	}

	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}

	/**
	 * Like article_id, this defaults to 0 when unset.
	 */
	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public Integer getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(Integer goodsid) {
		this.goodsid = goodsid;
	}

	/**
	 * The time fields ptime, ctime and dtime are Long and stay null when absent.
	 */
	public Long getPtime() {
		return ptime;
	}

	public void setPtime(Long ptime) {
		this.ptime = ptime;
	}

	public Integer getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(Integer classify_id) {
		this.classify_id = classify_id;
	}

	public Integer getConf_id() {
		return conf_id;
	}

	public void setConf_id(Integer conf_id) {
		this.conf_id = conf_id;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	/**
	 * May return null. Callers that unbox it to int must check first.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}

	public Integer getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(Integer msg_id) {
		this.msg_id = msg_id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getSubsection() {
		return subsection;
	}

	public void setSubsection(Integer subsection) {
		this.subsection = subsection;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public Integer getUrl_type() {
		return url_type;
	}

	public void setUrl_type(Integer url_type) {
		this.url_type = url_type;
	}

	public Long getDtime() {
		return dtime;
	}

	public void setDtime(Long dtime) {
		this.dtime = dtime;
	}

}
