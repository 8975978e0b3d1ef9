package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A line of a stock document (table x2011997) under a Factura header (x1011997). puntoVenta2 is
 * the warehouse of the line (ID_ALMACEN), as the stock queries read it; the characteristics are
 * size and colour. save() inserts an unsaved line (id 0) and updates a stored one.
 */
public class Linea {

    private int id;
    private int idCab;
    private int idArticulo;
    private int puntoVenta;
    private int puntoVenta2;
    private int idPuesto;
    private int caracteristica1;
    private int caracteristica2;
    private double cantidad;
    private String descripcion;
    private int idUnidadMedida;
    private double cantidadUnidadMedida;
    private double baseAmount;
    private double taxAmount;
    private boolean taxIncluded;

    public void save() throws SQLException {
        String set = "IDCAB = ?, CODART = ?, PUNTOVENTA = ?, ID_ALMACEN = ?, ID_PUESTO = ?, ID_TALLA = ?, ID_COLOR = ?, CANTIDAD = ?,"
                + " DESCRIP = ?, ID_UNIDAD_MEDIDA = ?, CANTIDAD_UM = ?, IMPORTE = ?, IMPOIVA = ?, IVAINC = ?";
        PreparedStatement ps = id == 0
                ? DatabaseHelper.getConnection().prepareStatement("INSERT INTO x2011997 SET " + set, Statement.RETURN_GENERATED_KEYS)
                : DatabaseHelper.getConnection().prepareStatement("UPDATE x2011997 SET " + set + " WHERE ID = ?");
        try {
            ps.setInt(1, idCab);
            ps.setInt(2, idArticulo);
            ps.setInt(3, puntoVenta);
            ps.setInt(4, puntoVenta2);
            ps.setInt(5, idPuesto);
            ps.setInt(6, caracteristica1);
            ps.setInt(7, caracteristica2);
            ps.setDouble(8, cantidad);
            ps.setString(9, descripcion);
            ps.setInt(10, idUnidadMedida);
            ps.setDouble(11, cantidadUnidadMedida);
            ps.setDouble(12, baseAmount);
            ps.setDouble(13, taxAmount);
            ps.setInt(14, taxIncluded ? 1 : 0);
            if (id != 0) ps.setInt(15, id);
            ps.executeUpdate();
            if (id == 0) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) id = keys.getInt(1);
                }
            }
        } finally {
            ps.close();
        }
    }

    public int getId() { return id; }
    public String getDescripcion() { return descripcion; }
    public double getCantidad() { return cantidad; }
    public int getIdUnidadMedida() { return idUnidadMedida; }
    public double getCantidadUnidadMedida() { return cantidadUnidadMedida; }
    public int getCaracteristica1() { return caracteristica1; }
    public int getCaracteristica2() { return caracteristica2; }
    public double getBaseAmount() { return baseAmount; }
    public double getTaxAmount() { return taxAmount; }
    public boolean isTaxIncluded() { return taxIncluded; }

    public void setIdCab(int idCab) { this.idCab = idCab; }
    public void setIdArticulo(int idArticulo) { this.idArticulo = idArticulo; }
    public void setPuntoVenta(int puntoVenta) { this.puntoVenta = puntoVenta; }
    public void setPuntoVenta2(int puntoVenta2) { this.puntoVenta2 = puntoVenta2; }
    public void setIdPuesto(int idPuesto) { this.idPuesto = idPuesto; }
    public void setCaracteristica1(int caracteristica1) { this.caracteristica1 = caracteristica1; }
    public void setCaracteristica2(int caracteristica2) { this.caracteristica2 = caracteristica2; }
    public void setCantidad(double cantidad) { this.cantidad = cantidad; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public void setIdUnidadMedida(int idUnidadMedida) { this.idUnidadMedida = idUnidadMedida; }
    public void setCantidadUnidadMedida(double cantidadUnidadMedida) { this.cantidadUnidadMedida = cantidadUnidadMedida; }
}
