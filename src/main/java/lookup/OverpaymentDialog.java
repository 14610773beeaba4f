/*
 * Builds the SQL for a lookup of payments that still carry usable credit. Three branches are
 * joined by UNION ALL and wrapped in a derived table that exposes only payment number, customer
 * and amount. The first branch reads recorded overpayment not yet used. The second branch works
 * from counter totals and the third from receiving totals. In the second and third branches,
 * amounts already consumed through paymentdetails.OverPaymentRef are subtracted. The customer
 * filter and the caller's filter are repeated in every branch, so the string must stay valid in
 * all three.
 */
package lookup;

import entity.Paymentsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class OverpaymentDialog extends LookupDialog {

    public OverpaymentDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Overpayment List");
        // The outer SELECT names the backtick-quoted aliases produced by every branch; each branch
        // must keep the same three aliases in the same order.
        query.append(" SELECT `PaymentNo.` ");
        query.append("       ,`Customer`   ");
        query.append("       ,`Amount`     ");
        query.append(" FROM (      ");
        query.append("     SELECT  paymentsummary.PaymentNo AS 'PaymentNo.'  ");
        query.append("             ,CustomerName 'Customer'      ");
        // First branch: credit left is OverAmount minus UsedOverAmount, kept only when above 0;
        // 500 recorded with 120 used shows 380.
        query.append("             ,(OverAmount - UsedOverAmount) AS 'Amount'      ");
        query.append("        FROM paymentsummary ");
        query.append("   LEFT JOIN customer");
        query.append("          ON customer.CustomerCode = paymentsummary.CustomerCode ");
        query.append("   LEFT JOIN payment ");
        query.append("          ON payment.PaymentNo = paymentsummary.PaymentNo ");
        query.append("   LEFT JOIN counter");
        query.append("          ON counter.CounterNo = payment.CounterNo   ");
        query.append("       WHERE paymentsummary.Status <> 'C' ");
        query.append("     AND (OverAmount - UsedOverAmount) > 0 ");
        
        if(customerCode != null){
            // One code is matched against both CustomerCode and SupplierCode, with single quotes
            // doubled for the literal.
            query.append("     AND (paymentsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
            query.append("      OR paymentsummary.SupplierCode = '").append(customerCode.replaceAll("'", "''")).append("') ");
        }
        
        // The filter is inserted verbatim before each branch's GROUP BY. The third branch joins
        // only paymentsummary and customer, so the filter may name only columns every branch can
        // reach.
        if(filter != null)
            query.append(filter);
        
        query.append(" GROUP BY paymentsummary.PaymentNo ");
        query.append("       UNION ALL  ");
        query.append("      SELECT paymentsummary.PaymentNo AS 'PaymentNo.'   ");
        query.append("             ,CustomerName 'Customer'    ");
        // Second branch: counter Amount minus Discount minus PaidAmount minus amounts already
        // referenced, each rounded, then multiplied by -1.
        query.append("             ,(IFNULL(ROUND(SUM(counter.Amount)), 0)-  IFNULL(ROUND(SUM(counter.Discount)), 0)- IFNULL(ROUND(SUM(counter.PaidAmount)), 0)  -  IFNULL((SELECT ROUND(SUM(Amount)) FROM linesandstripes.paymentdetails WHERE OverPaymentRef = paymentsummary.PaymentNo), 0)) * -1 AS 'Amount' ");
        query.append("        FROM paymentsummary ");
        query.append("   LEFT JOIN customer");
        query.append("          ON customer.CustomerCode = paymentsummary.CustomerCode ");
        query.append("   LEFT JOIN payment ");
        query.append("          ON payment.PaymentNo = paymentsummary.PaymentNo ");
        query.append("   LEFT JOIN counter");
        query.append("          ON counter.CounterNo = payment.CounterNo   ");
        query.append("       WHERE paymentsummary.Status <> 'C' ");
        
        if(customerCode != null){
            query.append("     AND (paymentsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
            query.append("      OR paymentsummary.SupplierCode = '").append(customerCode.replaceAll("'", "''")).append("') ");
        }
        
        if(filter != null)
            query.append(filter);
        
        query.append(" GROUP BY paymentsummary.PaymentNo ");
        // HAVING repeats the unsigned expression. With amount 1000, no discount, 800 paid and
        // nothing referenced, the expression is 200, which passes the 0.01 threshold and is listed
        // as -200.
        query.append(" HAVING IFNULL(ROUND(SUM(counter.Amount)), 0) - IFNULL(ROUND(SUM(counter.Discount)), 0) - IFNULL(ROUND(SUM(counter.PaidAmount)), 0)  - IFNULL((SELECT ROUND(SUM(Amount)) FROM linesandstripes.paymentdetails WHERE OverPaymentRef = paymentsummary.PaymentNo), 0) > 0.01 ");
        query.append("       UNION ALL  ");
        query.append("      SELECT paymentsummary.PaymentNo AS 'PaymentNo.'   ");
        query.append("             ,CustomerName 'Customer'    ");
        // Third branch: unpaid receiving amount for the receiving numbers tied to this payment,
        // minus referenced amounts, sign flipped like the second branch.
        query.append("             ,((SELECT IFNULL(SUM(Amount), 0) - IFNULL(SUM(PaidAmount), 0) FROM receiving WHERE receiving.ReceivingNo IN (SELECT ReceivingNo FROM payment WHERE PaymentNo = paymentsummary.PaymentNo)) - (SELECT IFNULL(SUM(Amount), 0) FROM paymentdetails WHERE paymentdetails.OverPaymentRef = paymentsummary.PaymentNo)) * -1  'Amount' ");
        query.append("        FROM paymentsummary ");
        query.append("   LEFT JOIN customer");
        query.append("          ON customer.CustomerCode = paymentsummary.CustomerCode ");
        query.append("       WHERE paymentsummary.Status <> 'C' ");
        
        if(customerCode != null){
            query.append("     AND (paymentsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
            query.append("      OR paymentsummary.SupplierCode = '").append(customerCode.replaceAll("'", "''")).append("') ");
        }
        
        if(filter != null)
            query.append(filter);
        
        query.append(" GROUP BY paymentsummary.PaymentNo ");
        query.append(" HAVING (SELECT IFNULL(SUM(Amount), 0) - IFNULL(SUM(PaidAmount), 0) FROM receiving WHERE receiving.ReceivingNo IN (SELECT ReceivingNo FROM payment WHERE PaymentNo = paymentsummary.PaymentNo)) - (SELECT IFNULL(SUM(Amount), 0) FROM paymentdetails WHERE paymentdetails.OverPaymentRef = paymentsummary.PaymentNo) > 0.01");
        // The derived table needs an alias for the outer SELECT to be valid in MySQL.
        query.append("  ) AS A");
        
        System.out.println(query);
        entityClass = Paymentsummary.class;
        
    }

    @Override
    protected void format() {
        // Column 2 is the Amount column.
        table.getColumnModel().getColumn(2).setCellRenderer(new AmountRenderer());
    }

}
