package unnamed;

import com.iflytek.yd.speech.FilterResult;

import java.util.List;

/**
 * 打开应用语义结果：操作（如launch）、待查找的应用名列表，以及结果是否可信（可信时列表只有一个名字）
 */
public class SearchResult extends FilterResult {

	private String operation;
	private boolean credible;
	private List<String> searchNameList;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public boolean isCredible() {
		return credible;
	}

	public void setCredible(boolean credible) {
		this.credible = credible;
	}

	public List<String> getSearchNameList() {
		return searchNameList;
	}

	public void setSearchNameList(List<String> searchNameList) {
		this.searchNameList = searchNameList;
	}
}
