/*
 * Builds the SQL for a lookup of active consignment memo lines that still have undelivered-to-sale
 * balance, with each line's sold quantity, remaining balance and current item stock. The
 * constructor appends the statement piece by piece to the inherited query buffer. It pushes one
 * site code into the inherited parameter list for each placeholder, in the order the placeholders
 * appear. It then names Withdrawal as the entity class. format() later styles the resulting
 * columns by position.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class MemoDialog extends LookupDialog {
    boolean isPayment;
    public MemoDialog(Frame parent, String customerCode, boolean isPayment, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.isPayment = isPayment;
        this.setTitle("Consignment List");
        
        String safeSiteCode = siteCode == null ? null : siteCode.replaceAll("'", "''");
        
        // Column order here fixes the indexes that format() relies on, so adding or moving a
        // select item shifts those indexes.
        query.append("SELECT withdrawal.WithdrawalID 'S.O ID' ");
        query.append(",memo.memoNo 'Transaction #'  ");
        query.append(",customer.CustomerName  ");
        query.append(",customer.Address ");
        query.append(",MemoDate 'Date' ");
        query.append(",ItemGroupDesc 'Category' ");
        query.append(",ItemDesc 'Item Name' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",withdrawal.ReleasedQuantity 'Delivered Qty' ");
        // Sold quantity is the total released on other withdrawal rows whose tempID points back at
        // this withdrawal; with none it is 0.
        query.append(",(SELECT IFNULL(SUM(w2.releasedQuantity) ,0) FROM withdrawal as w2 WHERE w2.tempID = withdrawal.withdrawalID)   'Sold Qty' ");
        // Example: 10 delivered with 4 sold through linked rows gives a balance of 6.
        query.append(",withdrawal.ReleasedQuantity - (SELECT  IFNULL(SUM(w2.releasedQuantity),0) FROM withdrawal as w2 WHERE w2.tempID = withdrawal.withdrawalID)   'Balanced' ");
        // Stock is received minus released (active, not SI or DR) plus returned. When the site
        // parameter is null, IFNULL(?, SiteCode) compares SiteCode with itself, so any non-null
        // site counts.
        query.append(",IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = IFNULL(?, SiteCode)),0)  ");
        // Each parameters.add must follow its own "?" in order; the three stock subqueries each
        // consume one copy of the site code.
        parameters.add(siteCode);
        query.append("-IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND TypeCode != 'SI' AND TypeCode != 'DR' AND SiteCode = IFNULL(?, SiteCode)),0) ");
        parameters.add(siteCode);
        query.append("+IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = IFNULL(?, SiteCode)),0) 'Stock' ");
        parameters.add(siteCode);
        query.append(",withdrawal.SerialNo ");
        query.append("FROM withdrawal ");
        query.append("LEFT JOIN memo ON memo.memoNo = withdrawal.withdrawalNo ");
        query.append("LEFT JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("LEFT JOIN item ON item.ItemCode = withdrawal.ItemCode  ");
        query.append("LEFT JOIN unitofmeasure ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("LEFT JOIN itemgroup ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("LEFT JOIN customer ON customer.CustomerCode = memo.CustomerCode ");
        query.append("WHERE memo.Status = 'A' ");
        // Lines whose balance is 0 or below are dropped; with 10 delivered and 10 sold the line
        // disappears.
        query.append("AND (withdrawal.ReleasedQuantity - (SELECT  IFNULL(SUM(w2.releasedQuantity),0) FROM withdrawal as w2 WHERE w2.tempID = withdrawal.withdrawalID)) > 0 ");
        
        // Single quotes are doubled so the code stays inside the SQL string literal.
        if (customerCode != null)
            query.append("AND memo.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        
        // Payment mode keeps only lines whose amount is not fully paid. Otherwise it keeps every
        // line whose item group is not DISCOUNT.
        if(isPayment){
            query.append("AND memo.Status = 'A' ");
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        } else{
            query.append("AND item.ItemGroupCode <> 'DISCOUNT' ");
        }
        
        if(siteCode != null)
            query.append("AND memo.SiteCode = '").append(safeSiteCode).append("' ");
        
        // The filter is pasted verbatim after the other conditions and before GROUP BY, so it must
        // be a fragment that fits there.
        if (filter != null)
            query.append(filter);
        
        // An empty or null serial number falls back to the withdrawal ID, so serialised units
        // group per serial and the rest per withdrawal.
        query.append(" GROUP BY IFNULL(NULLIF(withdrawal.SerialNo, ''), withdrawal.WithdrawalID), withdrawal.ItemCode ");
        
        query.append("ORDER BY memo.MemoDate DESC, withdrawal.WithdrawalNo ");
        
        entityClass = Withdrawal.class;
                
        
    }

    @Override
    protected void format() {
        // Column 0 holds the S.O ID and is capped at 5 pixels wide.
        table.getColumnModel().getColumn(0).setMaxWidth(5);  
        table.getColumnModel().getColumn(4).setCellRenderer(new DateRenderer());
        // Columns 8 to 11 are Delivered Qty, Sold Qty, Balanced and Stock.
        table.getColumnModel().getColumn(8).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(9).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(10).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(11).setCellRenderer(new QuantityRenderer());
    }
}
