/*
 * Maps rows of table y2011997 to objects and back, using num as the generated key. queryLines
 * builds a SELECT from columnNames and a filter given by the caller, then fromStatement and
 * fromResultSet turn each row into an object. save picks the path by number: 0 means the row is
 * not stored yet, so insert runs and then reads the new key into number; a positive value runs
 * update. delete resets number to 0, so a later save stores the line again as a new row.
 */
package app.model;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.pendientes;
import db.ResultSetUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SalesLine
{
	private static String tableName="y2011997";
	/**
	 * Index 0 is the key and is left out of insert and update. Indexes 1 to 15 match JDBC
	 * parameters 1 to 15 in both methods, so reordering this array also means reordering both
	 * lists of setter calls.
	 */
	private static String[] columnNames=new String[]{
		"num","puntoventa","puntoventa2","id_pedido","codart","descrip",
		"importe","cantidad","cantidad2","cantidad_env","coste","familia",
		"almacen","id_talla","id_color","tipo",
	};
	
	/**
	 * 0 means not yet stored, a positive value is the row's num, and a negative value makes save
	 * throw.
	 */
	private int number;
	private int pointOfSale;
	private int pointOfSale2;
	private int orderId;
	private int articleCode;
	private String description;
	private double amount;
	private double quantity;
	private double quantity2;
	private double shippedQuantity;
	private double cost;
	private int family;
	private int warehouse;
	/**
	 * Boxed so they can hold null, which insert and update pass through setObject.
	 */
	private Integer sizeId;
	private Integer colorId;
	private String type;

	/**
	 * filterClause is appended word for word after "where", so it is required. Its ? placeholders
	 * are bound in order from parameterValues, each as a string. Example:
	 * findByOrderId(42,"num",10) runs "select `num`,...,`tipo` from `y2011997` where id_pedido = ?
	 * order by num limit 10" with "42" bound to parameter 1.
	 */
	public static List<SalesLine> queryLines(String filterClause, Iterable<String> parameterValues, String orderClause, Integer limit) throws SQLException
	{
		String sqlText="select ";
		for(int i=0;i<columnNames.length;i++)
		{
			if(i>0) sqlText+=",";
			sqlText+="`";
			// Doubling each backtick keeps a column name intact inside the backtick quotes.
			sqlText+=columnNames[i].replaceAll("`","``");
			sqlText+="`";
		}
		sqlText+=" from `";
		sqlText+=tableName;
		sqlText+="` where ";
		sqlText+=filterClause;
		if(orderClause!=null)
		{
			sqlText+=" order by ";
			sqlText+=orderClause;
		}
		if(limit!=null)
		{
			sqlText+=" limit ";
			sqlText+=limit;
		}
		PreparedStatement sqlStatement=pendientes.g8.prepare(sqlText);
		List<SalesLine> lines;
		try
		{
			// When parameterValues is null nothing is bound, so the filter must then contain no
			// placeholders.
			if(parameterValues!=null)
			{
				int parameterIndex=1;
				for(String parameterValue : parameterValues)
				{
					sqlStatement.setString(parameterIndex,parameterValue);
					parameterIndex++;
				}
			}
			lines=fromStatement(sqlStatement);
		}
		finally { sqlStatement.close(); }
		return lines;
	}

	/**
	 * Runs the statement and maps every row, but leaves the statement open, so the caller must
	 * close it.
	 */
	public static List<SalesLine> fromStatement(PreparedStatement sqlStatement) throws SQLException
	{
		List<SalesLine> lines=new ArrayList<SalesLine>();
		ResultSet rs=sqlStatement.executeQuery();
		while(rs.next()) lines.add(fromResultSet(rs));
		rs.close();
		return lines;
	}

	public static SalesLine fromResultSet(ResultSet rs) throws SQLException
	{
		SalesLine salesLineObject=new SalesLine();
		salesLineObject.number=rs.getInt("num");
		salesLineObject.pointOfSale=rs.getInt("puntoventa");
		salesLineObject.pointOfSale2=rs.getInt("puntoventa2");
		salesLineObject.orderId=rs.getInt("id_pedido");
		salesLineObject.articleCode=rs.getInt("codart");
		salesLineObject.description=rs.getString("descrip");
		salesLineObject.amount=rs.getDouble("importe");
		salesLineObject.quantity=rs.getDouble("cantidad");
		salesLineObject.quantity2=rs.getDouble("cantidad2");
		salesLineObject.shippedQuantity=rs.getDouble("cantidad_env");
		salesLineObject.cost=rs.getDouble("coste");
		salesLineObject.family=rs.getInt("familia");
		salesLineObject.warehouse=rs.getInt("almacen");
		salesLineObject.sizeId=ResultSetUtils.getInteger(rs,"id_talla");
		salesLineObject.colorId=ResultSetUtils.getInteger(rs,"id_color");
		salesLineObject.type=rs.getString("tipo");
		return salesLineObject;
	}

	/**
	 * Builds an INSERT with the 15 non-key columns and 15 placeholders, so the database assigns
	 * num. MySQL's LAST_INSERT_ID reports the last key generated on its own connection, so it
	 * gives this row's num only if both statements share a connection with no other insert in
	 * between.
	 */
	private void insert() throws SQLException
	{
		String sqlText="INSERT INTO `";
		sqlText+=tableName;
		sqlText+="` (";
		for(int fieldIndex=1;fieldIndex<columnNames.length;fieldIndex++)
		{
			if(fieldIndex>1) sqlText+=",";
			sqlText+="`";
			sqlText+=columnNames[fieldIndex].replaceAll("`","``");
			sqlText+="`";
		}
		sqlText+=") values (";
		for(int fieldIndex=1;fieldIndex<columnNames.length;fieldIndex++)
		{
			if(fieldIndex>1) sqlText+=",";
			sqlText+="?";
		}
		sqlText+=")";
		PreparedStatement sqlStatement=pendientes.g8.prepare(sqlText);
		sqlStatement.setInt(1,pointOfSale);
		sqlStatement.setInt(2,pointOfSale2);
		sqlStatement.setInt(3,orderId);
		sqlStatement.setInt(4,articleCode);
		sqlStatement.setString(5,description);
		sqlStatement.setDouble(6,amount);
		sqlStatement.setDouble(7,quantity);
		sqlStatement.setDouble(8,quantity2);
		sqlStatement.setDouble(9,shippedQuantity);
		sqlStatement.setDouble(10,cost);
		sqlStatement.setInt(11,family);
		sqlStatement.setInt(12,warehouse);
		sqlStatement.setObject(13,sizeId);
		sqlStatement.setObject(14,colorId);
		sqlStatement.setString(15,type);
		sqlStatement.execute();
		sqlStatement.close();
		sqlStatement=pendientes.g8.prepare("SELECT LAST_INSERT_ID()");
		ResultSet rs=sqlStatement.executeQuery();
		rs.next();
		number=rs.getInt(1);
		rs.close();
		sqlStatement.close();
	}

	/**
	 * Sets the 15 non-key columns, then binds num as parameter 16 in the WHERE clause.
	 */
	private void update() throws SQLException
	{
		String sqlText="UPDATE `";
		sqlText+=tableName;
		sqlText+="` SET ";
		for(int fieldIndex=1;fieldIndex<columnNames.length;fieldIndex++)
		{
			if(fieldIndex>1) sqlText+=",";
			sqlText+="`";
			sqlText+=columnNames[fieldIndex].replaceAll("`","``");
			sqlText+="` = ?";
		}
		sqlText+=" WHERE `";
		sqlText+=columnNames[0].replaceAll("`","``");
		sqlText+="` = ?";
		PreparedStatement sqlStatement=pendientes.g8.prepare(sqlText);
		sqlStatement.setInt(1,pointOfSale);
		sqlStatement.setInt(2,pointOfSale2);
		sqlStatement.setInt(3,orderId);
		sqlStatement.setInt(4,articleCode);
		sqlStatement.setString(5,description);
		sqlStatement.setDouble(6,amount);
		sqlStatement.setDouble(7,quantity);
		sqlStatement.setDouble(8,quantity2);
		sqlStatement.setDouble(9,shippedQuantity);
		sqlStatement.setDouble(10,cost);
		sqlStatement.setInt(11,family);
		sqlStatement.setInt(12,warehouse);
		sqlStatement.setObject(13,sizeId);
		sqlStatement.setObject(14,colorId);
		sqlStatement.setString(15,type);
		sqlStatement.setInt(16,number);
		sqlStatement.execute();
		sqlStatement.close();
	}

	public void delete() throws SQLException
	{
		// A line that was never stored has nothing to delete.
		if(number<=0) return;
		PreparedStatement sqlStatement=pendientes.g8.prepare("DELETE FROM `"+tableName+"` WHERE `"+columnNames[0]+"` = ?");
		sqlStatement.setInt(1,number);
		sqlStatement.execute();
		sqlStatement.close();
		// Resetting to 0 means a later save inserts a new row rather than updating the deleted
		// one.
		number=0;
	}

	/**
	 * amount is not recomputed here, so call computeAmount first if quantity or cost has changed.
	 */
	public void save() throws SQLException
	{
		beforeSave();
		if(number<0) throw new IllegalStateException();
		if(number==0) insert();
		else update();
	}

	private void beforeSave() {}

	/**
	 * The id is turned into a string because queryLines binds every parameter with setString.
	 */
	public static List<SalesLine> findByOrderId(int orderId, String orderClause, Integer limit) throws SQLException { return queryLines("id_pedido = ?",Collections.singletonList(orderId+""),orderClause,limit); }
	public static List<SalesLine> findByOrder(Pedido pedido) throws SQLException { return findByOrderSorted(pedido, null, null); }
	public static List<SalesLine> findByOrderSorted(Pedido pedido, String orderClause, Integer limit) throws SQLException { return findByOrderId(pedido.getId(), orderClause, limit); }

	public double getQuantity() { return quantity; }
	public double getShippedQuantity() { return shippedQuantity; }
	public String getDescription() { return description; }
	public double getCost() { return cost; }
	public int getNumber() { return number; }
	public double getAmount() { return amount; }
	/**
	 * Example: quantity 3 and cost 2.5 give an amount of 7.5.
	 */
	public void computeAmount() { amount=quantity*cost; }

	/**
	 * Each setter returns this so calls can be chained, and the value stays in memory until save.
	 */
	public SalesLine setQuantity(double newQuantity) { quantity=newQuantity; return this; }
	public SalesLine setType(String newType) { type=newType; return this; }
	public SalesLine setDescription(String newDescription) { description=newDescription; return this; }
	public SalesLine setCost(double newCost) { cost=newCost; return this; }
	public SalesLine setWarehouse(int newWarehouse) { warehouse=newWarehouse; return this; }
	public SalesLine setArticleCode(int newArticleCode) { articleCode=newArticleCode; return this; }
	public SalesLine setOrderId(int newOrderId) { orderId=newOrderId; return this; }
	public SalesLine setPointOfSale(int newPointOfSale) { pointOfSale=newPointOfSale; return this; }
	public SalesLine setPointOfSale2(int newPointOfSale2) { pointOfSale2=newPointOfSale2; return this; }

}
