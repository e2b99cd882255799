/*
 * Exercises each request class against the replacement shop server, one test per area: SMS codes,
 * users, addresses, goods and bet lists, categories and search, cart and collections, orders with
 * vouchers, and messages. Every request is wrapped in a lambda that receives the response
 * listener, and call hands back whatever arrived as object, list or error. Tests that need an
 * account begin with loggedInUser and a mobile number of their own. The requests after that carry
 * no user id, except the cart calls.
 */
package com.ralreren.letsgo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralreren.letsgo.AppTestCase;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.AddressWrapper;
import com.ralreren.letsgo.data.BetsList;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.Category;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.CollectionExistStatus;
import com.ralreren.letsgo.data.CollectionWrapper;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.data.GoodsWrapper;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.data.Message;
import com.ralreren.letsgo.data.MessageType;
import com.ralreren.letsgo.data.OrderAddStatus;
import com.ralreren.letsgo.data.OrderCount;
import com.ralreren.letsgo.data.OrderDetailWrapper;
import com.ralreren.letsgo.data.OrderWrapper;
import com.ralreren.letsgo.data.RandomNum;
import com.ralreren.letsgo.data.UpdatePasswordStatus;
import com.ralreren.letsgo.data.UpdateUserStatus;
import com.ralreren.letsgo.data.User;
import com.ralreren.letsgo.data.UserInfoWrapper;
import com.ralreren.letsgo.data.ValidateStatus;
import com.ralreren.letsgo.data.VerifyCodeStatus;

import gao.ghqlibrary.interfaces.IModelResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The request classes against the replacement shop server, one area each.
 */
public class RequestsTest extends AppTestCase {

    @Test
    public void smsCodeIsSentAndOnlyTheSentCodePasses() throws Exception {
        final String mobile = "13700000001";
        assertNotNull(call((IModelResponse<VerifyCodeStatus> r) -> new SmsRequest().sendVerifyCode(mobile, r)).object);
        final String code = sServer.lastSmsCode(mobile);
        // The wrong code must differ from the sent one, so it can never match by chance. If the
        // server happened to send 000000, 111111 is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNotNull(call((IModelResponse<VerifyCodeStatus> r) -> new SmsRequest().checkVerifyCode(mobile, wrong, r)).error);
        // Only the code the server recorded for this mobile passes, and it is answered with code
        // 200.
        assertEquals(200, call((IModelResponse<VerifyCodeStatus> r) -> new SmsRequest().checkVerifyCode(mobile, code, r)).object.getCode());
    }

    @Test
    public void userRegistersLogsInAndChangesNameAndPassword() throws Exception {
        final String mobile = "13700000002";
        String userId = loggedInUser(mobile);
        // Registering the mobile a second time is refused. The login with 123456 further down
        // shows that loggedInUser already registered it with that password.
        assertNotNull(call((IModelResponse<com.ralreren.letsgo.data.RegisterStatus> r) -> new UserRequest().fastRegister(mobile, "123456", r)).error);
        // For a mobile that is already taken, validateMobile reports failure but still names the
        // account that owns it.
        ValidateStatus taken = call((IModelResponse<ValidateStatus> r) -> new UserRequest().validateMobile(mobile, r)).object;
        assertFalse(taken.isSuccessful());
        assertEquals(userId, taken.getUserId());

        assertNotNull(call((IModelResponse<User> r) -> new UserRequest().login(mobile, "654321", r)).error);
        assertEquals(userId, call((IModelResponse<User> r) -> new UserRequest().login(mobile, "123456", r)).object.getUserId());

        // After the rename the name counts as taken, and it can stand in for the mobile when
        // logging in.
        assertEquals(200, call((IModelResponse<UpdateUserStatus> r) -> new UserRequest().updateName("user0002", r)).object.getCode());
        assertNotNull(call((IModelResponse<ValidateStatus> r) -> new UserRequest().validateName("user0002", r)).error);
        assertEquals(mobile, call((IModelResponse<User> r) -> new UserRequest().login("user0002", "123456", r)).object.getMobile());

        // A wrong old password is refused. The right one gives result code 200, and from then on
        // only the new password logs in.
        assertNotNull(call((IModelResponse<UpdatePasswordStatus> r) -> new UserRequest().updatePassword("000000", "abcdef", "abcdef", r)).error);
        assertEquals(200, call((IModelResponse<UpdatePasswordStatus> r) -> new UserRequest().updatePassword("123456", "abcdef", "abcdef", r)).object.getResultCode());
        assertNotNull(call((IModelResponse<User> r) -> new UserRequest().login(mobile, "abcdef", r)).object);

        UserInfoWrapper info = call((IModelResponse<UserInfoWrapper> r) -> new UserRequest().getUserInfo(r)).object;
        assertEquals("user0002", info.getUser().getUserName());
        // This user has added no address, so the info carries none.
        assertNull(info.getAddress());
        assertNotNull(info.getRegisterTime());
    }

    @Test
    public void addressesKeepOneDefault() throws Exception {
        loggedInUser("13700000003");
        // A fresh user has no default address yet, and the server answers that with an error.
        assertNotNull(call((IModelResponse<AddressWrapper> r) -> new AddressRequest().getDefaultAddress(r)).error);
        // Both addresses are added as default. The check below expects the later one, 李四, to hold
        // the default, so only one default remains.
        call((IModelResponse<Code> r) -> new AddressRequest().addAddress("张三", "广东省广州市番禺区", "市桥路1号", "13700000003", true, r));
        call((IModelResponse<Code> r) -> new AddressRequest().addAddress("李四", "北京市北京市东城区", "东长安街2号", "13700000004", true, r));
        java.util.ArrayList<Address> list = call((IModelResponse<Address> r) -> new AddressRequest().getContactList(r)).list;
        assertEquals(2, list.size());
        Address def = call((IModelResponse<AddressWrapper> r) -> new AddressRequest().getDefaultAddress(r)).object.getAddress();
        assertEquals("李四", def.getReceiver());

        // The list order is not relied on, so 张三's id is picked by receiver name.
        final int firstId = list.get(0).getReceiver().equals("张三") ? list.get(0).getAddressId() : list.get(1).getAddressId();
        // The update passes DEFAULT, so 张三 becomes the default again. The changed street, 市桥路9号,
        // then shows up in the default address.
        call((IModelResponse<Code> r) -> new AddressRequest().updateAddress(firstId, "张三", "广东省广州市番禺区", "市桥路9号", "13700000003", "DEFAULT", r));
        def = call((IModelResponse<AddressWrapper> r) -> new AddressRequest().getDefaultAddress(r)).object.getAddress();
        assertEquals("市桥路9号", def.getDetailAddress());
        // Deleting leaves one address. Deleting the same id a second time is refused.
        call((IModelResponse<Code> r) -> new AddressRequest().deleteAddress(firstId, r));
        assertEquals(1, call((IModelResponse<Address> r) -> new AddressRequest().getContactList(r)).list.size());
        assertNotNull(call((IModelResponse<Code> r) -> new AddressRequest().deleteAddress(firstId, r)).error);
    }

    @Test
    public void goodsDetailAndListsSortedAsAsked() throws Exception {
        // Goods 1001 is part of the server's own data, and its detail includes at least one sub
        // image.
        Goods goods = call((IModelResponse<Goods> r) -> new GoodsRequest().loadGoodsData("1001", r)).object;
        assertEquals("智能手机 X1 128G", goods.getTitle());
        assertFalse(goods.getSubImgs().isEmpty());

        // The same argument is passed with false and then true. The tests expect ascending prices
        // for false and the reverse order for true, so the cheapest of up is the last of down.
        // Only the first and fifth prices are compared.
        java.util.ArrayList<Goods> up = call((IModelResponse<Goods> r) -> new GoodsRequest().getPriceGoodsList("1", false, r)).list;
        java.util.ArrayList<Goods> down = call((IModelResponse<Goods> r) -> new GoodsRequest().getPriceGoodsList("1", true, r)).list;
        assertEquals(5, up.size());
        assertTrue(up.get(0).getPrice() <= up.get(4).getPrice());
        assertEquals(up.get(0).getId(), down.get(4).getId());
        assertEquals(5, call((IModelResponse<Goods> r) -> new GoodsRequest().getProgressGoodsList("1", r)).list.size());

        // An empty filter object still returns bets, and the first of them has a positive total.
        java.util.ArrayList<BetsList> bets = call((IModelResponse<BetsList> r) -> new BetsRequest().postBetsList(new JSONObject(), false, r)).list;
        assertFalse(bets.isEmpty());
        assertTrue(bets.get(0).getBeBets().getTotalNumbers() > 0);
    }

    @Test
    public void categoriesByParentAndSearchByKeyword() throws Exception {
        // Parent 0 gives the four top-level categories, and the first child of category 1 is 手机.
        assertEquals(4, call((IModelResponse<Category> r) -> new ForestRequest().loadCategoryData("0", r)).list.size());
        assertEquals("手机", call((IModelResponse<Category> r) -> new ForestRequest().loadCategoryData("1", r)).list.get(0).getName());
        java.util.ArrayList<GoodsWrapper> found = call((IModelResponse<GoodsWrapper> r) -> new GoodsRequest().getGoodsListForSearch("笔记本", r)).list;
        assertEquals("1002", found.get(0).getGoods().getId());
        assertTrue(found.get(0).getBeBet().getSinglePrice() > 0);
        // A keyword that matches nothing gives an empty list, not an error.
        assertTrue(call((IModelResponse<GoodsWrapper> r) -> new GoodsRequest().getGoodsListForSearch("没有这种东西", r)).list.isEmpty());
    }

    @Test
    public void cartAndCollectionsFollowTheUser() throws Exception {
        final String userId = loggedInUser("13700000005");
        // Three of goods 1002 are added for this user. The cart then shows that count and a single
        // price of 10.0.
        call((IModelResponse<Code> r) -> new CartRequest().addToCart("2", userId, "1002", "3", "Lets_Go", r));
        java.util.ArrayList<CartWrapper> cart = call((IModelResponse<CartWrapper> r) -> new CartRequest().loadCartsData(userId, "default", r)).list;
        assertEquals(1, cart.size());
        assertEquals(10.0, cart.get(0).getCart().getSinglePrice(), 0.001);
        assertEquals(3, cart.get(0).getCart().getGoodsCount());
        assertTrue(cart.get(0).getRemainder() > 0);
        // deleteCartItem takes the cart line's detail id, not the goods id.
        final int detailId = cart.get(0).getCart().getDetailId();
        call((IModelResponse<Code> r) -> new CartRequest().deleteCartItem(detailId, r));
        assertTrue(call((IModelResponse<CartWrapper> r) -> new CartRequest().loadCartsData(userId, "default", r)).list.isEmpty());

        // The id returned when adding equals the one isExist reports. After the delete, isExist
        // answers with an error.
        final int collectionId = call((IModelResponse<CollectionExistStatus> r) -> new CollectionRequest().addCollection("1005", r)).object.getCollectionId();
        assertEquals(collectionId, call((IModelResponse<CollectionExistStatus> r) -> new CollectionRequest().isExist("1005", r)).object.getCollectionId());
        java.util.ArrayList<CollectionWrapper> collections = call((IModelResponse<CollectionWrapper> r) -> new CollectionRequest().getList(r)).list;
        assertEquals("1005", collections.get(0).getGoods().getId());
        call((IModelResponse<Code> r) -> new CollectionRequest().deleteCollection(collectionId, r));
        assertNotNull(call((IModelResponse<CollectionExistStatus> r) -> new CollectionRequest().isExist("1005", r)).error);
    }

    @Test
    public void ordersTakeVouchersArePaidAndGetTheirCodes() throws Exception {
        String userId = loggedInUser("13700000006");
        call((IModelResponse<Code> r) -> new AddressRequest().addAddress("王五", "广东省广州市番禺区", "市桥路3号", "13700000006", true, r));
        // This user has only the one address just added, so index 0 is that address.
        int addressId = call((IModelResponse<Address> r) -> new AddressRequest().getContactList(r)).list.get(0).getAddressId();
        java.util.ArrayList<LetsGoVoucher> vouchers = call((IModelResponse<LetsGoVoucher> r) -> new OrderRequest().getLetsVoucher("NORMAL", r)).list;
        assertFalse(vouchers.isEmpty());
        // One child order: bet 1 on goods 1001, three bets, paid in part with the first voucher's
        // cid.
        JSONObject child = new JSONObject().put("beBetsId", "1").put("goodsId", "1001").put("goodsCount", "3")
                .put("orderType", "Lets_Go").put("cIds", vouchers.get(0).getCid());
        final JSONObject order = new JSONObject().put("userId", userId)
                .put("addressId", addressId).put("orderChildDtoList", new JSONArray().put(child));
        final OrderAddStatus added = call((IModelResponse<OrderAddStatus> r) -> new OrderRequest().addOrder(order, r)).object;
        // Three bets of 1 yuan, one of them paid by a voucher.
        assertEquals(200, added.getBillTotalFee());
        // The voucher used by the order no longer appears among the NORMAL vouchers.
        assertEquals(vouchers.size() - 1, call((IModelResponse<LetsGoVoucher> r) -> new OrderRequest().getLetsVoucher("NORMAL", r)).list.size());
        assertEquals(1, call((IModelResponse<OrderCount> r) -> new OrderRequest().getOrderCount(r)).object.getNotPayCount());

        // An unknown order id is refused. The real order is then marked paid, after which it has
        // random numbers.
        assertNotNull(call((IModelResponse<Code> r) -> new OrderRequest().testSetPayStatusOrder("unknown-order", r)).error);
        call((IModelResponse<Code> r) -> new OrderRequest().testSetPayStatusOrder(added.getOrderId(), r));
        assertNotNull(call((IModelResponse<RandomNum> r) -> new OrderRequest().getRandomNum(added.getOrderId(), r)).object);
        // Once paid, the order is listed under NOT_LOTTERY.
        java.util.ArrayList<OrderWrapper> toBeDrawn = call((IModelResponse<OrderWrapper> r) -> new OrderRequest().getOrderList("Lets_Go", "NOT_LOTTERY", null, r)).list;
        assertEquals(added.getOrderId(), toBeDrawn.get(0).getOrder().getOrderId());
        OrderDetailWrapper detail = call((IModelResponse<OrderDetailWrapper> r) -> new OrderRequest().getOrderDetail(added.getOrderId(), "Lets_Go", "NOT_LOTTERY", r)).object;
        // There is one win code per bet, so the three bets give three comma-separated codes. The
        // one voucher shows as one card.
        assertEquals(3, detail.getOrderDetail().get(0).getWinCode().split(",").length);
        assertEquals(1, detail.getOrderDetail().get(0).getLetsCardCount());
        // The paid order has moved from the not-paid count to the to-be count.
        assertEquals(1, call((IModelResponse<OrderCount> r) -> new OrderRequest().getOrderCount(r)).object.getToBeCount());
    }

    @Test
    public void messagesOfATypeAreMarkedRead() throws Exception {
        loggedInUser("13700000007");
        java.util.ArrayList<MessageType> types = call((IModelResponse<MessageType> r) -> new MessageRequest().getMessageType("NORMAL", r)).list;
        MessageType type = types.get(0);
        final int typeId = type.getType();
        int unread = type.getUnReadNum();
        assertTrue(unread > 0);
        java.util.ArrayList<Message> messages = call((IModelResponse<Message> r) -> new MessageRequest().getMessageList(typeId, r)).list;
        // readMessage is given no listener, so nothing signals when it is done. The test therefore
        // polls the unread count until it drops by exactly one from the value read before.
        new MessageRequest().readMessage(messages.get(0).getId());
        waitUntil(() -> call((IModelResponse<MessageType> r) -> new MessageRequest().getMessageType("NORMAL", r)).list.get(0).getUnReadNum() == unread - 1);
    }
}
