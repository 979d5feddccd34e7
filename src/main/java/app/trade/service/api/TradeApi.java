package app.trade.service.api;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.entity.AccountInfo;
import com.galbevo.trade.entity.BalanceDetailBean;
import com.galbevo.trade.entity.BtoCOrderDetail;
import com.galbevo.trade.entity.CtoBOrderDetail;
import com.galbevo.trade.entity.DrainageBean;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.entity.PageDataBean;
import com.galbevo.trade.entity.PreOrderDetail;
import com.galbevo.trade.entity.QuotaAmountInfo;
import com.galbevo.trade.entity.QuotaRateInfo;
import com.galbevo.trade.entity.TradeDetail;
import com.galbevo.trade.entity.TradeTickerInfo;
import com.galbevo.trade.entity.TransLimitResult;
import com.galbevo.trade.entity.WithdrawDetail;
import com.galbevo.trade.entity.WithdrawRecordBean;
import com.galbevo.trade.entity.WithdrawRule;

import java.util.List;

import k.a.l_2;

import o.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint is a POST with a single c0 body and returns l_2 wrapping ResponseInfo.
 */
public interface TradeApi {
    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL of
     * RetrofitClient.
     */
    @POST("account/cashDetail")
    l_2<ResponseInfo<WithdrawDetail>> getWithdrawDetail(@Body c0 params);

    @POST("merchant/paymentLimit")
    l_2<ResponseInfo<TransLimitResult>> getTransLimit(@Body c0 params);

    @POST("pay/scanPay")
    l_2<ResponseInfo<PreOrderDetail>> scanPay(@Body c0 params);

    @POST("account/info")
    l_2<ResponseInfo<AccountInfo>> getAccountInfo(@Body c0 params);

    /**
     * Withdraw records and balance details come wrapped in PagingBean, while getTrades returns its
     * own PageDataBean.
     */
    @POST("account/cashRecord")
    l_2<ResponseInfo<PagingBean<WithdrawRecordBean>>> getWithdrawRecords(@Body c0 params);

    @POST("amount/trans")
    l_2<ResponseInfo<PageDataBean>> getTrades(@Body c0 params);

    @POST("pay/orderQuery")
    l_2<ResponseInfo<OrderQueryResult>> queryOrder(@Body c0 params);

    @POST("merchant/guide/resource")
    l_2<ResponseInfo<List<DrainageBean>>> getGuideResources(@Body c0 params);

    /**
     * This uses a raw ResponseInfo, so callers receive no typed payload and only see the response
     * envelope.
     */
    @POST("account/applyCash")
    l_2<ResponseInfo> applyWithdraw(@Body c0 params);

    /**
     * Customer-to-business and business-to-customer orders use separate endpoints with distinct
     * result types.
     */
    @POST("pay/placeCToBOrder")
    l_2<ResponseInfo<CtoBOrderDetail>> placeCToBOrder(@Body c0 params);

    @POST("pay/placeBToCOrder")
    l_2<ResponseInfo<BtoCOrderDetail>> placeBToCOrder(@Body c0 params);

    @POST("merchant/quota")
    l_2<ResponseInfo<QuotaRateInfo>> getQuotaRate(@Body c0 params);

    /**
     * The quota rate and the quota amount are fetched separately, from the merchant and amount
     * paths.
     */
    @POST("amount/transCount")
    l_2<ResponseInfo<QuotaAmountInfo>> getQuotaAmount(@Body c0 params);

    @POST("amount/mer_trade_ticket_url")
    l_2<ResponseInfo<TradeTickerInfo>> getTradeTicketUrl(@Body c0 params);

    @POST("account/balanceDetails")
    l_2<ResponseInfo<PagingBean<BalanceDetailBean>>> getBalanceDetails(@Body c0 params);

    @POST("amount/trans_detail")
    l_2<ResponseInfo<TradeDetail>> getTradeDetail(@Body c0 params);

    @POST("account/merCashConfig")
    l_2<ResponseInfo<WithdrawRule>> getWithdrawRule(@Body c0 params);
}
