/*
 * Writes filter hits into CHECKTABLE. insert first asks getSeq for the next key, MAX(CK_SEQ) plus
 * one, then binds the bean's fields in column order. Each method opens its own connection from the
 * inherited data source and closes it in finally. SQLExceptions are printed and swallowed, so
 * callers never see a failure.
 */
package hira.support.coolfilter.dao;

import hira.core.dao.PakgFilterAbstractDAO;
import hira.support.coolfilter.FilterBean;
import hira.support.coolfilter.FilterUt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FilterDAO extends PakgFilterAbstractDAO {
	/**
	 * On an empty table MAX yields NULL, getInt reads it as 0, and the key becomes 1. If the
	 * table's largest key is 41, the result is 42. If the query fails, 0 is returned.
	 */
	public int getSeq() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		int seq = 0;
		String sql = "select MAX(CK_SEQ) CK_SEQ from CHECKTABLE";
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				seq = rs.getInt("CK_SEQ") + 1;
			}
		} catch (SQLException e) {
			System.out.println(e);
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
			}
		}
		return seq;
	}

	public void insert(FilterBean fb) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO CHECKTABLE(");
		sql.append("CK_SEQ, BBSID,USERID, USERPASS, USERIP,WRT_NO, ORITITLE, ORICONTENT,");
		sql.append("CRET, CSSN, CRSN,CHPN, CACN, CCDN, CEMAIL, CMAILTO,");
		sql.append("CSID, CXWD, CPWD, CYURI,ORDER_NUM");
		sql.append(") VALUES(");
		sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
		sql.append(")");
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			// getSeq opens a second connection while this one is still held, so the pool needs two
			// free connections per insert.
			int seq = getSeq();
			// idx is post-incremented on each bind, so the order of the set calls must match the
			// 21-column list and its 21 placeholders exactly.
			int idx = 1;
			pstmt.setInt(idx++, seq);
			pstmt.setString(idx++, fb.getBbsId());
			pstmt.setString(idx++, fb.getUserId());
			pstmt.setString(idx++, fb.getUserPw());
			pstmt.setString(idx++, fb.getUserIp());
			pstmt.setInt(idx++, fb.getWrt_no());
			// Title and content pass through FilterUt.k2a before they are stored.
			pstmt.setString(idx++, FilterUt.k2a(fb.getOrititle()));
			pstmt.setString(idx++, FilterUt.k2a(fb.getOricontent()));
			pstmt.setInt(idx++, fb.getCret());
			pstmt.setInt(idx++, fb.getCssn());
			pstmt.setInt(idx++, fb.getCrsn());
			pstmt.setInt(idx++, fb.getChpn());
			pstmt.setInt(idx++, fb.getCacn());
			pstmt.setInt(idx++, fb.getCcdn());
			pstmt.setInt(idx++, fb.getCemail());
			pstmt.setInt(idx++, fb.getCmailto());
			pstmt.setInt(idx++, fb.getCsid());
			pstmt.setInt(idx++, fb.getCxwd());
			pstmt.setInt(idx++, fb.getCpwd());
			pstmt.setInt(idx++, fb.getCyuri());
			pstmt.setInt(idx++, fb.getOrder_num());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			System.out.println(e);
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Each call returns a new connection that the caller must close.
	 */
	public Connection getConnection() throws SQLException {
		return getDataSource().getConnection();
	}
}
