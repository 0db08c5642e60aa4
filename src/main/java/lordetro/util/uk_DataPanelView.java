/*
 * Builds one DataPanelMng for the activity and sets up its panels. The constructor picks the panel
 * image from SnsCalleRen's IsEasyItemUI flag, then initLordetroDataPanel reads the same flag again
 * to pick matching offsets and places the center, left, right and hyphen panels. The finished
 * manager can be fetched or handed to an SnsCalleRen instance.
 */
package lordetro.util;

import android.app.Activity;

import calleren.DataPanelMng;
import calleren.SnsCalleRen;

/**
 * データパネルを生成するクラス.
 *
 */
public class uk_DataPanelView {
    private DataPanelMng mPanelMng = null;

    /**
     * 関数： データーパネルの生成.(外部側から利用可能)
     *
     * @param[in] Activity            参照可能なActivity
     */
    public uk_DataPanelView(Activity activity)
    {
        // データーパネル の登録.
        if (SnsCalleRen.mInstance.IsEasyItemUI()) {
            // EASY-ITEM-UI
            mPanelMng = new DataPanelMng(activity, "dp_268_v2.png");
        }
        else {
            // ALL-ITEM-UI
            mPanelMng = new DataPanelMng(activity, "dp_245.png");
        }
        // Runs last so the panels are set on the manager just created.
        this.initLordetroDataPanel();
    }

    /**
     * 関数： ユニキンに必要な設定を行う.
     *
     * @return void
     */
    private void initLordetroDataPanel()
    {
        int nTransX_L = 0;  // 横座標移動量(Left)
        int nTransX_R = 0;  // 横座標移動量(Right)
        int nTransY_T = 0;  // 縦座標移動量(Top)

        // 各種オフセット値の設定
        if (SnsCalleRen.mInstance.IsEasyItemUI()) {
            // EASY-ITEM-UI用のオフセット値
            nTransX_L = 152 + 23;
            // Easy mode shifts the base offsets to L=175, R=451 and T=370, against 152, 532 and
            // 384 otherwise.
            nTransX_R = 532 - 81;
            nTransY_T = 384 - 14;
        }
        else {
            // ALL-ITEM-UI用のオフセット値
            nTransX_L = 152;
            nTransX_R = 532;
            nTransY_T = 384;
        }

        // 空きスコアパネル位置設定
        int itemsT[] = { nTransY_T, nTransY_T };
        int nParts1[] = { 26, 88 };
        // Each Set call's first argument equals the element count of both arrays it receives: 2,
        // 2, 3 and 1 here.
        mPanelMng.SetCenterPanel(2, itemsT, nParts1);

        // 空きスコアパネル位置設定(Left)
        itemsT = new int[] { nTransX_L, nTransX_L };
        mPanelMng.SetLeftPanel(2, itemsT, nParts1);


        //スコアパネル位置設定
        itemsT = new int[] { nTransX_R + 0, nTransX_R + 72, nTransX_R + 74 };
        int nParts[] = { 26, 26, 88 };
        // The right panel entries sit at R, R+72 and R+74, which is 451, 523 and 525 in easy mode.
        mPanelMng.SetRightPanel(3, itemsT, nParts);

        itemsT = new int[] { nTransX_R + 18 };
        nParts = new int[] { 26 };
        mPanelMng.SetHyphenPanel(1, itemsT, nParts);
    }

    /**
     * 関数： ユニキンデーターパネル取得
     *
     * @return DataPanelMng ユニキンデーターパネル
     */
    public DataPanelMng getLordetroDataPanel()
    {
        return mPanelMng;
    }

    /**
     * 関数： 各メンバーデータとの結合（各インスタンスとの結合）
     *
     * @param[in] SnsCalleRen snsCalleRen 各メンバーデーターが結合されるクラス
     * @return void
     */
    public void setLordetroDataPanel(SnsCalleRen snsCalleRen)
    {
        // アウトゲームのデータパネルを呼び出す.
        snsCalleRen.SetDataPanelMng(mPanelMng);
    }
}
