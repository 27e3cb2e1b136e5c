/*
 * One question-and-answer record: the question with its asker and time, and the reply with its
 * replier and time.
 */
package net.velsalin.bm.javabean;

/**
 * 服务详细的一条问答数据的Data类
 *
 */
public class FuwuzixunDetailData {
	
	public String title;//标题
	public String askTime;//提问时间
	public String askMan;//提问者
	public String ask;//提问内容
	public String replyMan;//回复者
	public String reply;//回复内容
	public String replyTime;//回复时间
	
	public FuwuzixunDetailData() {}

	/**
	 * toString prints all seven fields in declaration order.
	 */
	@Override
	public String toString() {
		return "FuwuzixunDetailData [title=" + title + ", askTime=" + askTime
				+ ", askMan=" + askMan + ", ask=" + ask + ", replyMan="
				+ replyMan + ", reply=" + reply + ", replyTime=" + replyTime
				+ "]";
	}
	
	
}
