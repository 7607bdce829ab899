package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Consumables packages offered with a service package; entries are the same beans as
 * GoodsDetailModel.stuffDetailsList.
 */
public class StuffDetailsListModel {

    public List<GoodsDetailModel.StuffDetailsListbean> stuffList;
}
