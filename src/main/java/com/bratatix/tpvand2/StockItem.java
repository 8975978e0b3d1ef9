package com.bratatix.tpvand2;

/** One row of the stock report (articulos_stock): an article's stock in one warehouse. */
class StockItem {
    String warehouseName;
    String articleName;
    double stock;
    Double minStock;
}
