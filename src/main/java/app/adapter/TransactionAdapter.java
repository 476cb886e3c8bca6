/*
 * Shows a list of Transaction records as rows with id, type, timestamp and amount, colouring the
 * amount by the transaction's state. Each bind reads the list the caller passed in at the given
 * position, so changes to that list show only after the adapter is notified.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Transaction;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    public Context context;

    public ArrayList<Transaction> transactions;

    public TransactionAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    /**
     * Each row is filled from the transaction at the same position in the list.
     */
    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);
        // The id gets a fixed prefix, e.g. an id of 42 is shown as "Id:42".
        holder.transactionIdText.setText(String.format("Id:%s", transaction.getTransactionId()));
        holder.transactionLogText.setText(transaction.getType());
        holder.timestampText.setText(transaction.getTimestamp());
        holder.amountText.setText(transaction.getAmount());

        // Completed is checked first, so a transaction flagged both completed and declined shows
        // green; any other state falls through to goldenrod.
        if(transaction.isCompleted()){
            holder.amountText.setTextColor(context.getResources().getColor(R.color.sea_green));
        }else if(transaction.isDeclined()){
            holder.amountText.setTextColor(context.getResources().getColor(R.color.brick_red));
        }else{
            holder.amountText.setTextColor(context.getResources().getColor(R.color.goldenrod));
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so the RecyclerView attaches it itself,
        // while the parent still supplies layout parameters.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.view_transaction, parent, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list gives no rows.
        return transactions.size();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        public TextView transactionIdText;
        public TextView transactionLogText;
        public TextView timestampText;
        public TextView amountText;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            transactionIdText = (TextView) itemView.findViewById(R.id.transactionIdTextView);
            transactionLogText = (TextView) itemView.findViewById(R.id.transactionLogTextView);
            timestampText = (TextView) itemView.findViewById(R.id.timestampTextView);
            amountText = (TextView) itemView.findViewById(R.id.amountTextView);
        }
    }

}
