/*
 * Declares the trade module's remote endpoints as a Retrofit interface, which TradeServiceHolder
 * turns into a live proxy. Calling a method returns an Observable that sends the request only when
 * subscribed. Callers build each request body themselves, so field names and encoding are not
 * fixed here. The results cover withdrawals, account data, payment limits and quotas, order
 * placement and query, trade lists and details, and guide resources.
 */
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

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint is a POST with a single RequestBody and returns an Observable wrapping ResponseInfo.
 */
public interface TradeApi {
    @POST("account/cashDetail")
    Observable<ResponseInfo<WithdrawDetail>> getWithdrawDetail(@Body RequestBody params);

    @POST("merchant/paymentLimit")
    Observable<ResponseInfo<TransLimitResult>> getTransLimit(@Body RequestBody params);

    @POST("pay/scanPay")
    Observable<ResponseInfo<PreOrderDetail>> scanPay(@Body RequestBody params);

    @POST("account/info")
    Observable<ResponseInfo<AccountInfo>> getAccountInfo(@Body RequestBody params);

    /**
     * Paged through PagingBean; its WithdrawRecordBean items are the type WithdrawRecordAdapter
     * binds.
     */
    @POST("account/cashRecord")
    Observable<ResponseInfo<PagingBean<WithdrawRecordBean>>> getWithdrawRecords(@Body RequestBody params);

    /**
     * Unlike the withdrawal and balance records, trades come back in PageDataBean rather than
     * PagingBean.
     */
    @POST("amount/trans")
    Observable<ResponseInfo<PageDataBean>> getTrades(@Body RequestBody params);

    @POST("pay/orderQuery")
    Observable<ResponseInfo<OrderQueryResult>> queryOrder(@Body RequestBody params);

    /**
     * Returns a plain, unpaged list of DrainageBean, the item type GuideBannerAdapter shows.
     */
    @POST("merchant/guide/resource")
    Observable<ResponseInfo<List<DrainageBean>>> getGuideResources(@Body RequestBody params);

    /**
     * ResponseInfo has no type argument here, so only the envelope is read and there is no typed
     * payload.
     */
    @POST("account/applyCash")
    Observable<ResponseInfo> applyWithdraw(@Body RequestBody params);

    /**
     * Customer-to-business and business-to-customer placement are separate endpoints, each with
     * its own detail type.
     */
    @POST("pay/placeCToBOrder")
    Observable<ResponseInfo<CtoBOrderDetail>> placeCToBOrder(@Body RequestBody params);

    @POST("pay/placeBToCOrder")
    Observable<ResponseInfo<BtoCOrderDetail>> placeBToCOrder(@Body RequestBody params);

    @POST("merchant/quota")
    Observable<ResponseInfo<QuotaRateInfo>> getQuotaRate(@Body RequestBody params);

    @POST("amount/transCount")
    Observable<ResponseInfo<QuotaAmountInfo>> getQuotaAmount(@Body RequestBody params);

    /**
     * This path uses underscores where most paths use camelCase, and it must match the server
     * exactly.
     */
    @POST("amount/mer_trade_ticket_url")
    Observable<ResponseInfo<TradeTickerInfo>> getTradeTicketUrl(@Body RequestBody params);

    /**
     * Paged like the withdrawal records; its BalanceDetailBean items are the type
     * BalanceDetailAdapter binds.
     */
    @POST("account/balanceDetails")
    Observable<ResponseInfo<PagingBean<BalanceDetailBean>>> getBalanceDetails(@Body RequestBody params);

    @POST("amount/trans_detail")
    Observable<ResponseInfo<TradeDetail>> getTradeDetail(@Body RequestBody params);

    @POST("account/merCashConfig")
    Observable<ResponseInfo<WithdrawRule>> getWithdrawRule(@Body RequestBody params);
}
