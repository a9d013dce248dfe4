/*
 * Round-trips a purchase list through the same save and load steps the app uses. Goods are turned
 * into JSON strings inside each seller, and the whole order is then serialised. The test also
 * checks that ticking links a seller with its goods before saving. The save and load helpers copy
 * the app's steps, so a change there must be made here too.
 */
package com.jalsarel.bean.client.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.jalsarel.bean.goods.Goods;
import com.jalsarel.bean.stall.Stall;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved purchase list: written and read back the way PO_Activity / CommodityPopupWindow do it
 * (goods as JSON strings inside each seller, the whole PO_Order as JSON in the preferences).
 * In the app's sandbox like every other test: fastjson keeps its generated readers per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PO_OrderSaveTest {

	/**
	 * Builds a good carrying only the goods id, the default SKU id and the quantity. These are the
	 * values the test reads back.
	 */
	private static GoodBean good(int goodsId, int skuId, int size) {
		Goods goods = new Goods();
		goods.setId(goodsId);
		goods.setDefault_sku_id(skuId);
		GoodBean goodBean = new GoodBean();
		goodBean.setGoods(goods);
		goodBean.setGoodSize(size);
		return goodBean;
	}

	/**
	 * Copies every Stall field into the PO_Seller constructor, in the order that constructor
	 * expects.
	 */
	private static PO_Seller seller(Stall s, ArrayList<GoodBean> goods) {
		return new PO_Seller(s.getAddress(), s.getCreate_time(), s.getDescription(), goods, s.getId(),
				s.getLatitude(), s.getLongitude(), s.getMarket_id(), s.getName(), s.getStatus(),
				s.getSubsection_id(), s.getTelephone(), s.getUser_id());
	}

	/** PO_Activity.saveOrder */
	private static String save(PO_Order order) {
		// This empties each seller's goods list into its string list. The order passed in is
		// changed. Removing from the front and appending to the end keeps the goods in their
		// original order.
		for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
			while (order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().size() > 0) {
				String skuItem = JSON.toJSONString(order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().get(0));
				order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().remove(0);
				order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().add(skuItem);
			}
		}
		return JSON.toJSONString(order);
	}

	/** PO_Activity.loadOrder */
	private static PO_Order load(String strs) {
		// This is the reverse of save: each JSON string is parsed back into a GoodBean and the
		// string list is emptied, which the assertion on the string list size checks.
		PO_Order order = JSON.parseObject(strs, PO_Order.class);
		for (int i = 0; i < order.getPo_sellerArrayList().size(); i++) {
			while (order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().size() > 0) {
				GoodBean skuItem = JSON.parseObject(order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().get(0),
						GoodBean.class);
				order.getPo_sellerArrayList().get(i).getGoodBeanArrayList().add(skuItem);
				order.getPo_sellerArrayList().get(i).getGoodBeanStringArrayList().remove(0);
			}
		}
		return order;
	}

	@Test
	public void savedPurchaseListKeepsSellersGoodsAndCheckedState() {
		Stall stall = new Stall();
		stall.setId(7);
		stall.setName("老王干货");
		stall.setAddress("A区12号");
		stall.setCreate_time(new Date(1500000000000L));
		stall.setLatitude(30.5);
		stall.setLongitude(114.3);
		stall.setMarket_id(3);
		stall.setUser_id(70);
		Stall other = new Stall();
		other.setId(9);
		other.setName("李记蔬菜");

		PO_Seller first = seller(stall, new ArrayList<GoodBean>());
		GoodBean g1 = good(101, 1001, 5);
		GoodBean g2 = good(102, 1002, 2);
		first.getGoodBeanArrayList().add(g1);
		first.getGoodBeanArrayList().add(g2);
		// as PO_Activity chains them
		g1.addObserver(first);
		first.addObserver(g1);
		g2.addObserver(first);
		first.addObserver(g2);
		PO_Seller second = seller(other, new ArrayList<GoodBean>());
		GoodBean g3 = good(201, 2001, 1);
		second.getGoodBeanArrayList().add(g3);

		// The seller is ticked when all of its goods are ticked. Unticking g2 clears it, and
		// ticking g2 again restores it.
		first.changeChecked(); // the seller's box ticks both of its goods
		assertTrue(g1.isChecked() && g2.isChecked());
		g2.changeChecked(); // one good unticked: the seller is no longer all ticked
		assertFalse(first.isChecked());
		g2.changeChecked();
		assertTrue(first.isChecked());

		PO_Order order = new PO_Order();
		order.getPo_sellerArrayList().add(first);
		order.getPo_sellerArrayList().add(second);

		// save drains order's goods lists, so after this only back is used.
		PO_Order back = load(save(order));

		assertEquals(2, back.getPo_sellerArrayList().size());
		PO_Seller s1 = back.getPo_sellerArrayList().get(0);
		PO_Seller s2 = back.getPo_sellerArrayList().get(1);
		// The first seller keeps its fields, including the creation time from epoch milliseconds
		// and a double latitude compared with zero tolerance.
		assertEquals(7, s1.getId().intValue());
		assertEquals("老王干货", s1.getName());
		assertEquals("A区12号", s1.getAddress());
		assertEquals(new Date(1500000000000L), s1.getCreate_time());
		assertEquals(30.5, s1.getLatitude(), 0);
		assertEquals(70, s1.getUser_id().intValue());
		assertTrue(s1.isChecked());
		assertFalse(s2.isChecked());
		assertEquals(0, s1.getGoodBeanStringArrayList().size());
		assertEquals(2, s1.getGoodBeanArrayList().size());
		assertEquals(1, s2.getGoodBeanArrayList().size());
		// Because order is preserved, b1 is g1 and keeps SKU 1001 and quantity 5.
		GoodBean b1 = s1.getGoodBeanArrayList().get(0);
		assertEquals(1001, b1.getGoods().getDefault_sku_id().intValue());
		assertEquals(5, b1.getGoodSize().intValue());
		assertTrue(b1.isChecked());
		assertTrue(s1.getGoodBeanArrayList().get(1).isChecked());
		assertEquals(2001, s2.getGoodBeanArrayList().get(0).getGoods().getDefault_sku_id().intValue());
		assertFalse(s2.getGoodBeanArrayList().get(0).isChecked());

		// a second save/load round keeps it all as well
		PO_Order again = load(save(back));
		assertTrue(again.getPo_sellerArrayList().get(0).isChecked());
		assertTrue(again.getPo_sellerArrayList().get(0).getGoodBeanArrayList().get(1).isChecked());
		assertEquals(2, again.getPo_sellerArrayList().get(0).getGoodBeanArrayList().get(1).getGoodSize().intValue());
	}
}
